package palmos.host;

/** A Palm OS shared library as the host stand-in loads it: a name and its trap entry. */
public interface SysLib {

	String name();

	/** Runs one trap with its arguments already narrowed; returns the trap's result. */
	int call(int trap, int[] args);
}
