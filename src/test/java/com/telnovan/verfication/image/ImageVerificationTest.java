/*
 * Checks that constructing ImageVerification writes an image to the given stream. The image must
 * read back through ImageIO as 160 by 50, and the object must keep a 6-character verification
 * code.
 */
package com.telnovan.verfication.image;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageVerificationTest {

	@Test
	public void writesPngOfConfiguredSizeWithCode() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageVerification verification = new ImageVerification(out);
		// Nothing but the constructor has run, so the constructor alone must have written the
		// whole image.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(160, image.getWidth());
		assertEquals(50, image.getHeight());
		assertEquals(6, verification.getVerificationValue().length());
	}
}
