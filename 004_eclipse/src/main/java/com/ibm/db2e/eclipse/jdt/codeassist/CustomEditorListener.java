/*
 * Installs a replacement content assistant on text editors whose file belongs to a project with
 * the DB2e project nature, and binds it to the editor's "ContentAssistProposal" action.
 * editorOpened and editorActivated both lead to addContentAssistAction, and openedEditors records
 * which editors have been handled so activation does not install a second time. configureAssistant
 * installs the assistant on the editor's text viewer, registers the custom and Javadoc processors
 * per partition, then applies JDT content assist preferences with a shorter auto-activation delay.
 */
package com.ibm.db2e.eclipse.jdt.codeassist;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.PropertyResourceBundle;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.text.ContentAssistPreference;
import org.eclipse.jdt.internal.ui.text.HTMLTextPresenter;
import org.eclipse.jdt.internal.ui.text.javadoc.JavaDocCompletionProcessor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.TextEditorAction;

public class CustomEditorListener implements IEditorListener {

	/**
	 * An editor is added only after addContentAssistAction returns without throwing, whether or
	 * not it got the custom assistant.
	 */
	private HashSet openedEditors = new HashSet(10);
	
	public void editorOpened(IEditorPart editor)
	{
		// Any failure is only logged and leaves the editor out of openedEditors, including a
		// ClassCastException from an editor that is not an AbstractTextEditor.
		try
		{
			
			if(editor == null)
			{
				DB2eCodeAssistPlugin.debug("custom Listener:edtorOpened ..null");
			}
			else{
				addContentAssistAction((AbstractTextEditor)editor);  
				openedEditors.add(editor);
			}
    
		} catch (Exception e) {
			DB2eCodeAssistPlugin.debug("**Error adding content assist");
		}
	}

	public void editorActivated(IEditorPart editor)
	{
		// Editors opened before this listener was attached, or whose earlier install threw, are
		// tried here; one that keeps throwing is tried again on every activation.
		if(!openedEditors.contains(editor))
		{
			DB2eCodeAssistPlugin.debug("ADDED ACTION TO EXISTING EDITOR !!!! : ");
			try
			{
				addContentAssistAction((AbstractTextEditor)editor);
				openedEditors.add(editor);
			} catch (Exception e) {
				DB2eCodeAssistPlugin.debug("**Error adding content assist on editor activation");
			}
		}
		
	}

	protected void addContentAssistAction(AbstractTextEditor editor) throws CoreException {
	  
	  // Only file inputs are checked; any other input leaves needsDb2ECodeAssist false, so the
	  // editor keeps its standard assist.
	  IEditorInput input = ((EditorPart)editor).getEditorInput ();
	  boolean needsDb2ECodeAssist = false;
	  if (input instanceof IFileEditorInput && input != null) {
			needsDb2ECodeAssist = ((IResource) ((IFileEditorInput) input).getFile()).getProject().hasNature("com.ibm.db2e.eclipse.DB2eProjectNature");
	  }
	  if (!needsDb2ECodeAssist) {
		  DB2eCodeAssistPlugin.debug("SKIPPING CUSTOMIZED CONTENT ASSIST -- NOT A DB2E PROJECT");
		  return;
	  }
	  DB2eCodeAssistPlugin.debug("ADDING CUSTOMIZED CONTENT ASSIST");
      ContentAssistant assistant = new ContentAssistant();
      configureAssistant(editor, assistant);
      
      // Clears activation codes registered under both action IDs before the new action is set
      // under "ContentAssistProposal".
      editor.removeActionActivationCode("ContentAssistProposal");
      
      editor.removeActionActivationCode("com.ibm.db2e.eclipse.jdt.codeassist");
      
      PropertyResourceBundle resourceBundle = null;
      
      try
      {
        // The action reads its label, tooltip and description from a resource bundle, so one is
        // built in memory from properties text whose keys carry the "ContentAssistProposal."
        // prefix.
        StringBuffer fakeProps = new StringBuffer();
        String prefix = "ContentAssistProposal";
        fakeProps.append(prefix + ".label=" + "Content Assist" + "@" + "Ctrl+Space" + "\n");
        fakeProps.append(prefix + ".tooltip=" + "Content Assist" + "\n");
        fakeProps.append(prefix + ".description=" + "Content Assist" + "\n");
        InputStream stream = new ByteArrayInputStream(fakeProps.toString().getBytes());
        resourceBundle = new PropertyResourceBundle(stream);

      }
      catch (IOException exc)
      {
        DB2eCodeAssistPlugin.debug("Error creating Resource Bundle");
      }
          
      
      
      TextEditorAction action =  new EditorContentAssistAction(resourceBundle, "ContentAssistProposal", editor, assistant);
      
      
      ((Action)action).setActionDefinitionId("ContentAssistProposal");
      // Replaces the editor's action under this ID with one that drives the new assistant.
      editor.setAction("ContentAssistProposal", action);

    }
  

		
	
	protected void configureAssistant(AbstractTextEditor editor, ContentAssistant assistant)
    {
        assistant.setContextInformationPopupOrientation(20);
        IInformationControlCreator creator = getInformationControlCreator(true);
        assistant.setInformationControlCreator(creator);
        
        // The ITextOperationTarget class is loaded once and cached in the static field; the
        // adapter returned must be an ITextViewer or the cast throws.
        ITextViewer viewer = (ITextViewer)editor.getAdapter(textOperationTargetClass == null ? (textOperationTargetClass = loadClass("org.eclipse.jface.text.ITextOperationTarget")) : textOperationTargetClass);
        
        
        assistant.install(viewer);
        

        //// Create the DIY  content assist processor
        CustomContentAssistantProcessor processor = new CustomContentAssistantProcessor();
        processor.setEditor(editor);
        // One processor serves the string and default partitions; Javadoc has its own processor.
        assistant.setContentAssistProcessor(processor, "__java_string");
        assistant.setContentAssistProcessor(processor, "__dftl_partition_content_type");
        
        
        JavaDocCompletionProcessor javadocProcessor = new JavaDocCompletionProcessor(editor);
        assistant.setContentAssistProcessor(javadocProcessor, "__java_javadoc");
        
        
        IPreferenceStore store = ((AbstractUIPlugin)JavaPlugin.getDefault()).getPreferenceStore();
        // configure applies the JDT content assist preferences first; the delay set below comes
        // after it, so it wins over any delay configure applied.
        ContentAssistPreference.configure(assistant, store);
        int currentVal = store.getInt("content_assist_autoactivation_delay");
        // The stored delay is cut to 90 percent and truncated, so 500 becomes 450 and 5 becomes 4.
        int shorter = (int)((float)currentVal * .9);
        assistant.setAutoActivationDelay(shorter);
        
  
    
    }
	
	/**
	 * Each control made by the returned creator gets style 0 when cutDown is true and 768
	 * otherwise, with an HTMLTextPresenter built from the same flag; configureAssistant passes
	 * true.
	 */
	protected IInformationControlCreator getInformationControlCreator(boolean cutDown)
    {
        return new IInformationControlCreator() {
            public IInformationControl createInformationControl(Shell parent)
            {
                int style = cutDown ? 0 : 768;
                return new DefaultInformationControl(parent, style, new HTMLTextPresenter(cutDown));
            }
        };
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the same message, so a missing
     * class fails as an unchecked error.
     */
    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static Class textOperationTargetClass;



}
