/*
 * Stand-in for the installer framework's handle of a finished service operation.
 */
package com.installshield.wizard.service;

public class OperationKey {
}
