/*
 * Stand-in for the installer framework's marker of file service implementations.
 */
package com.installshield.wizard.service.file;

public interface FileServiceImplementor {
}
