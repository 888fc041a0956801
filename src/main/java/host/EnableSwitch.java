/*
 * Single-method interface through which a caller turns an enabled flag on or off.
 */
package host;

public interface EnableSwitch {
	void setEnabled(boolean enabled);
}
