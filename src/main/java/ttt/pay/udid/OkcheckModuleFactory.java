/*
 * Builds an OkcheckModule by wrapping a company ID and token in OkcheckModuleImp.
 */
package ttt.pay.udid;

public class OkcheckModuleFactory {

	public static OkcheckModule createOkcheckModule(String companyID, String token) {
		return new OkcheckModuleImp(companyID, token);
	}
}
