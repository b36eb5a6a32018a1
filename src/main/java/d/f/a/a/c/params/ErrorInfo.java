/*
 * Receives the error code and description that ResponseParser reads after a nonzero result code.
 */
package d.f.a.a.c.params;

import java.io.Serializable;

public class ErrorInfo implements Serializable{
	public void setErrorDesc(String errorDesc) {}
	
	public void setErrorCode(String errorCode) {}
}
