/*
 * Mutable holder for details of one symbol, which Pdf417Reader attaches to a Result when the
 * decoder returns one. Fields are filled through setters, and only the compact flag has a getter
 * here.
 */
package pdf417;

public final class Pdf417ResultMetadata {
	
	private int rowNumber;

	private long startPosition;

	private long endPosition;

	private int rowHeight;

	private String barcodeText;

	private int columns;

	private int[] codewordIndices;

	private boolean compact;

	private String rawText;

	private String parsedText;

	private String errorCorrectionLevel;

	public boolean isCompact() {
		return compact;
	}

	public void setParsedText(String text) {
		parsedText = text;
	}

	public void setRowHeight(int height) {
		rowHeight = height;
	}

	public void setErrorCorrectionLevel(String level) {
		errorCorrectionLevel = level;
	}

	public void setBarcodeText(String barcode) {
		barcodeText = barcode;
	}

	public void setStartPosition(long start) {
		startPosition = start;
	}

	public void setCompact(boolean comp) {
		compact = comp;
	}

	public void setCodewordIndices(int[] codewords) {
		codewordIndices = codewords;
	}

	public void setRowNumber(int number) {
		rowNumber = number;
	}

	public void setColumns(int col) {
		columns = col;
	}

	public void setRawText(String text) {
		rawText = text;
	}

	public void setEndPosition(long end) {
		endPosition = end;
	}

	/**
	 * Row number, both positions and row height start at -1 rather than 0, so a zero that was set
	 * can be told apart from a field never set. The other fields keep Java defaults of null or
	 * false.
	 */
	public Pdf417ResultMetadata() {
		rowNumber = -1;
		startPosition = -1;
		endPosition = -1;
		rowHeight = -1;
	}
}
