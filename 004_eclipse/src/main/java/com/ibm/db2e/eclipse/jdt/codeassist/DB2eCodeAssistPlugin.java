package com.ibm.db2e.eclipse.jdt.codeassist;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Hooks the code assist into the workbench: every window, including later ones, hands its opened
 * and activated editors to one CustomEditorListener.
 */
public class DB2eCodeAssistPlugin {

	private final IEditorListener editorListener = new CustomEditorListener();

	private final IPartListener partListener = new IPartListener() {
		public void partOpened(IWorkbenchPart part) {
			if (part instanceof IEditorPart) {
				editorListener.editorOpened((IEditorPart) part);
			}
		}
		public void partActivated(IWorkbenchPart part) {
			if (part instanceof IEditorPart) {
				editorListener.editorActivated((IEditorPart) part);
			}
		}
		public void partBroughtToTop(IWorkbenchPart part) {
		}
		public void partClosed(IWorkbenchPart part) {
		}
		public void partDeactivated(IWorkbenchPart part) {
		}
	};

	/**
	 * Called off the UI thread, so the listeners are added on it later.
	 */
	public void earlyStartup() {
		final IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(new Runnable() {
			public void run() {
				IWorkbenchWindow[] windows = workbench.getWorkbenchWindows();
				for (int i = 0; i < windows.length; i++) {
					windows[i].getPartService().addPartListener(partListener);
				}
				workbench.addWindowListener(new IWindowListener() {
					public void windowOpened(IWorkbenchWindow window) {
						window.getPartService().addPartListener(partListener);
					}
					public void windowActivated(IWorkbenchWindow window) {
					}
					public void windowDeactivated(IWorkbenchWindow window) {
					}
					public void windowClosed(IWorkbenchWindow window) {
					}
				});
			}
		});
	}

	/**
	 * Prints only when the debug option com.ibm.db2e.eclipse/debug is true.
	 */
	public static void debug(String message) {
		if ("true".equalsIgnoreCase(Platform.getDebugOption("com.ibm.db2e.eclipse/debug"))) {
			System.out.println(message);
		}
	}
}
