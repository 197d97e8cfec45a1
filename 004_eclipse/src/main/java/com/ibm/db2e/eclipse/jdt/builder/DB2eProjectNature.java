/*
 * Adds the ExclusionBuilder to a project's build spec when the nature is configured, and removes
 * it when the nature is deconfigured. The platform supplies the project through setProject before
 * either call. Both methods read the description, build a new command array and write the
 * description back.
 */
package com.ibm.db2e.eclipse.jdt.builder;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The plug-in's project nature: adds the exclusion builder to the project's build spec.
 */
public class DB2eProjectNature implements IProjectNature {

	/**
	 * Must be set through setProject before configure or deconfigure runs.
	 */
	private IProject project;

	public void configure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		// If the builder is already listed, the spec is left unchanged, so configuring twice adds
		// no second entry.
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getBuilderName().equals(ExclusionBuilder.BUILDER_ID)) {
				return;
			}
		}
		ICommand command = desc.newCommand();
		command.setBuilderName(ExclusionBuilder.BUILDER_ID);
		// Appends the builder at the end, so a spec of two commands becomes three with the builder
		// last.
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = command;
		desc.setBuildSpec(newCommands);
		project.setDescription(desc, null);
	}

	public void deconfigure() throws CoreException {
		IProjectDescription desc = project.getDescription();
		ICommand[] commands = desc.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getBuilderName().equals(ExclusionBuilder.BUILDER_ID)) {
				ICommand[] newCommands = new ICommand[commands.length - 1];
				System.arraycopy(commands, 0, newCommands, 0, i);
				// Removes only the first match and shifts the rest left: with [A, X, B] and X at i
				// = 1, A is copied first, then B lands at index 1.
				System.arraycopy(commands, i + 1, newCommands, i, commands.length - i - 1);
				desc.setBuildSpec(newCommands);
				project.setDescription(desc, null);
				return;
			}
		}
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
