/*
 * Declares no methods, so implementing it only adds a marker type.
 */
package tw.com.belsanex.dadiuav.util;

public interface UnReadCountInterface {

}
