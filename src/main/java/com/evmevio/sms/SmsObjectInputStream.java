package com.evmevio.sms;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads the SMS gateway's answer, accepting only the named classes (the answer and what it holds).
 */
public class SmsObjectInputStream extends ObjectInputStream {
	private String[] classNames;

	public SmsObjectInputStream(InputStream in, String[] classNames) throws IOException {
		super(in);
		this.classNames = classNames;
	}

	/**
	 * Every class in the stream, the answer's own and those of the objects it holds, must match
	 * one listed name exactly, or reading stops here.
	 */
	protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		for (int i = 0; i < classNames.length; i++) {
			if (classNames[i].equals(desc.getName()))
				return super.resolveClass(desc);
		}
		throw new InvalidClassException(desc.getName(), "not expected in an SMS gateway answer");
	}
}
