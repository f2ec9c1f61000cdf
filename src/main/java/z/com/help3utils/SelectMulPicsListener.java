/*
 * Callback with no arguments; the pictures are read from the tmp map.
 */
package z.com.help3utils;

/** Told on the main thread when the multi-picture picker has stored tmp "Z_SELECTMUL_PICS". */
public interface SelectMulPicsListener {
	void selectMulpicsuccess();
}
