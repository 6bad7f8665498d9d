/*
 * Part of the replacement for eNSON (the remote NS-records system cannot be had here). Not the
 * real product: the records it answers from, read once per JVM from the seed file
 * enson-seed.txt (stubs/resources) and kept in memory with the trips notified since.
 */
package com.gdis.enson.ejb.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class EnsonRecords {
	private static EnsonRecords instance = null;

	HashMap countries = new HashMap();
	HashMap persons = new HashMap();
	HashMap invalid = new HashMap();
	ArrayList controlled = new ArrayList();
	ArrayList trips = new ArrayList();
	private Random random = new Random();

	public static synchronized EnsonRecords getInstance() throws CBLException {
		if (instance == null) {
			EnsonRecords records = new EnsonRecords();
			records.load("enson-seed.txt");
			instance = records;
		}
		return instance;
	}

	private void load(String name) throws CBLException {
		try {
			InputStream in = EnsonRecords.class.getClassLoader().getResourceAsStream(name);
			if (in == null) {
				throw new CBLException(name + " not found on the classpath");
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|");
				if (f[0].equals("country")) {
					countries.put(f[1], f[2]);
				} else if (f[0].equals("person")) {
					persons.put(f[1], f[2]);
				} else if (f[0].equals("invalid")) {
					invalid.put(f[1], f[2]);
				} else if (f[0].equals("controlled")) {
					controlled.add(new String[] { f[1], f[2], f[3] });
				} else if (f[0].equals("trip")) {
					TripDetailVO trip = new TripDetailVO();
					trip.setDEPDATE(f[3]);
					trip.setRETDATE(f[4]);
					trip.setCONTACT(f[5]);
					String[] legs = f[6].split(",");
					String[] codes = new String[10];
					int[] days = new int[10];
					for (int i = 0; i < legs.length; i++) {
						codes[i] = legs[i].split(":")[0];
						days[i] = Integer.parseInt(legs[i].split(":")[1]);
					}
					setCountries(trip, codes, days);
					trips.add(new Object[] { f[1], f[2], trip });
				}
			}
			reader.close();
		} catch (CBLException e) {
			throw e;
		} catch (Exception e) {
			throw new CBLException("cannot read " + name + ": " + e);
		}
	}

	private static void setCountries(TripDetailVO t, String[] c, int[] d) {
		t.setCTRY01(c[0]); t.setDAYS01(d[0]); t.setCTRY02(c[1]); t.setDAYS02(d[1]);
		t.setCTRY03(c[2]); t.setDAYS03(d[2]); t.setCTRY04(c[3]); t.setDAYS04(d[3]);
		t.setCTRY05(c[4]); t.setDAYS05(d[4]); t.setCTRY06(c[5]); t.setDAYS06(d[5]);
		t.setCTRY07(c[6]); t.setDAYS07(d[6]); t.setCTRY08(c[7]); t.setDAYS08(d[7]);
		t.setCTRY09(c[8]); t.setDAYS09(d[8]); t.setCTRY10(c[9]); t.setDAYS10(d[9]);
	}

	/** The country codes of a trip, in slot order, without the empty slots. */
	public static List countryCodes(TripDetailVO t) {
		String[] c = { t.getCTRY01(), t.getCTRY02(), t.getCTRY03(), t.getCTRY04(), t.getCTRY05(),
				t.getCTRY06(), t.getCTRY07(), t.getCTRY08(), t.getCTRY09(), t.getCTRY10() };
		ArrayList codes = new ArrayList();
		for (int i = 0; i < c.length; i++) {
			if (c[i] != null && c[i].length() > 0) {
				codes.add(c[i]);
			}
		}
		return codes;
	}

	/** Trips of one person as { ack code, TripDetailVO }, oldest first. */
	public synchronized List tripsOf(String nric) {
		ArrayList list = new ArrayList();
		for (Iterator it = trips.iterator(); it.hasNext();) {
			Object[] trip = (Object[]) it.next();
			if (trip[0].equals(nric)) {
				list.add(new Object[] { trip[1], trip[2] });
			}
		}
		return list;
	}

	synchronized boolean isControlled(String nric, String depDate, String retDate) {
		for (Iterator it = controlled.iterator(); it.hasNext();) {
			String[] c = (String[]) it.next();
			// the trip overlaps the control period (yyyyMMdd strings sort as dates)
			if (c[0].equals(nric) && depDate.compareTo(c[2]) <= 0 && retDate.compareTo(c[1]) >= 0) {
				return true;
			}
		}
		return false;
	}

	synchronized String newAckCode() {
		while (true) {
			String code = String.valueOf(10000000 + random.nextInt(90000000));
			boolean used = false;
			for (Iterator it = trips.iterator(); it.hasNext();) {
				used = used || ((Object[]) it.next())[1].equals(code);
			}
			if (!used) {
				return code;
			}
		}
	}

	synchronized void addTrip(String nric, String ackCode, TripDetailVO trip) {
		trips.add(new Object[] { nric, ackCode, trip });
	}
}
