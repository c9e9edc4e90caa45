/*
 * Holds one line type choice: a symbol id, a symbol colour, a title and a visibility flag, all
 * serialized with Gson. The static helpers narrow a list to the selectable choices and look one up
 * by exact title.
 */
package com.norvatra.dragon.network.fields;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LineTypeOption implements Serializable {
    @Expose
    @SerializedName("symbolId")
    private String symbolId;

    @Expose
    @SerializedName("symbolColor")
    private String symbolColor;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("visible")
	private boolean visible;

	public LineTypeOption(String symbolId, String symbolColor, String title, boolean visible) {
		this.symbolId = symbolId;
		this.symbolColor = symbolColor;
		this.title = title;
		this.visible = visible;
	}

	/**
	 * @return the visible line types with a title; if none are visible, all line types with a title.
	 */
	public static List<LineTypeOption> selectable(List<LineTypeOption> lineTypeOptions) {
		// Example: [Road visible, Trail hidden, untitled visible] gives [Road]; with Road also
		// hidden it gives [Road, Trail]. Untitled entries are never returned, and null input gives
		// an empty list.
		final List<LineTypeOption> visibleLineTypes = new ArrayList<>();
		final List<LineTypeOption> allVisibleAndDefaultLineTypes = new ArrayList<>();
		if (lineTypeOptions != null) {
			for (LineTypeOption type : lineTypeOptions) {
				if (type.getTitle() != null && !type.getTitle().isEmpty()) {
					allVisibleAndDefaultLineTypes.add(type);
					if (type.isVisible()) {
						visibleLineTypes.add(type);
					}
				}
			}
			if (visibleLineTypes.isEmpty()) {
				return allVisibleAndDefaultLineTypes;
			}
		}
		return visibleLineTypes;
	}

	public String getSymbolColor() {
		return symbolColor;
	}

	public String getSymbolId() {
		return symbolId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Returns the first index whose title equals lineTypeTitle exactly, with case counting, or -1
	 * for no match, a null list or a null title.
	 */
	public static int indexOfTitle(List<LineTypeOption> selectableLineTypes, String lineTypeTitle) {
		if (selectableLineTypes != null && lineTypeTitle != null) {
			for (int i = 0; i < selectableLineTypes.size(); ++i) {
				if (lineTypeTitle.equals(selectableLineTypes.get(i).getTitle())) {
					return i;
				}
			}
		}
		return -1;
	}

	public static LineTypeOption byTitle(List<LineTypeOption> selectableLineTypes, String lineTypeTitle) {
		int ix = indexOfTitle(selectableLineTypes, lineTypeTitle);
		// A negative index means no match, so null is returned instead of calling get.
		if (ix < 0) {
			return null;
		} else {
			return selectableLineTypes.get(ix);
		}
	}
}
