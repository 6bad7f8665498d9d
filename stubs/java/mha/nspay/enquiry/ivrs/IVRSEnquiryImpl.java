/*
 * Replacement for NSPay's mha.nspay.enquiry.ivrs.IVRSEnquiryImpl (the training-date enquiry
 * service cannot be had here). Not the real product. Finished by the utilities issue.
 */
package mha.nspay.enquiry.ivrs;

import java.util.HashMap;

public class IVRSEnquiryImpl {
	public HashMap isValidTrainingDate(String organisation, String nric, String date) throws Exception {
		throw new UnsupportedOperationException();
	}
}
