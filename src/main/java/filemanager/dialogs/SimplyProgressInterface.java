/*
 * Calls a progress dialog offers its worker: closing it, polling for cancel and reading the user's
 * answer.
 */
package filemanager.dialogs;

public interface SimplyProgressInterface {

    void closeDialog();

    boolean getCancelFlag();

    boolean getUserAnswerStatus();

    int getUserAnswer();
}
