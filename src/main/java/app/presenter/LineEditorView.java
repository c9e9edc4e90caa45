/*
 * View contract that adds showing a type name and an empty state.
 */
package app.presenter;

public interface LineEditorView extends CommonView {
  void showTypeName(String typeName);

  void showEmptyState();
}
