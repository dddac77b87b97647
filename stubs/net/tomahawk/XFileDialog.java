/*
 * Stand-in for the Windows-only native file dialog that Main.importaZip uses, which no registry
 * serves. It shows SWT's own FileDialog over the active shell.
 */
package net.tomahawk;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class XFileDialog {

	private String title;
	private String path;
	private boolean shown;
	private Shell ownShell;

	public XFileDialog(String title) {
		this.title = title;
	}

	/**
	 * Opens the dialog on the first call. Returns the chosen file's name, or null when cancelled.
	 */
	public String getFile() {
		show();
		return path == null ? null : new File(path).getName();
	}

	public String getDirectory() {
		show();
		return path == null ? null : new File(path).getParent();
	}

	public void dispose() {
		if (ownShell != null)
			ownShell.dispose();
	}

	private void show() {
		if (shown)
			return;
		shown = true;
		Display display = Display.getDefault();
		Shell parent = display.getActiveShell();
		if (parent == null)
			parent = ownShell = new Shell(display);
		FileDialog dialog = new FileDialog(parent, SWT.OPEN);
		dialog.setText(title);
		path = dialog.open();
	}
}
