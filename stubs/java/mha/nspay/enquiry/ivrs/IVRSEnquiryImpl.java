/*
 * Replacement for NSPay's mha.nspay.enquiry.ivrs.IVRSEnquiryImpl (the training-date enquiry
 * service cannot be had here). Not the real product: it answers from the seed file
 * stubs/resources/nspay/TrainingDates.txt (organisation|NRIC|yyyyMMdd per line).
 */
package mha.nspay.enquiry.ivrs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class IVRSEnquiryImpl {
	private static final String SEED = "nspay/TrainingDates.txt";

	/**
	 * Answers whether the person of the organisation trains on the date: keys ORGANISATION, NRIC,
	 * DATE (as given) and VALID ("Y" when the seed lists that date for them, else "N").
	 */
	public HashMap isValidTrainingDate(String organisation, String nric, String date) throws Exception {
		InputStream in = IVRSEnquiryImpl.class.getClassLoader().getResourceAsStream(SEED);
		if (in == null) {
			throw new Exception(SEED + " is not on the class path");
		}
		boolean valid = false;
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
		try {
			String line;
			while (!valid && (line = reader.readLine()) != null) {
				String[] f = line.trim().split("\\|");
				valid = f.length == 3 && f[0].equalsIgnoreCase(organisation) && f[1].equalsIgnoreCase(nric) && f[2].equals(date);
			}
		} finally {
			reader.close();
		}
		HashMap result = new HashMap();
		result.put("ORGANISATION", organisation);
		result.put("NRIC", nric);
		result.put("DATE", date);
		result.put("VALID", valid ? "Y" : "N");
		return result;
	}
}
