/*
 * Checks NetrustUtil against a NetrustSigningServer started in the test. signData must give a
 * block that starts with the archive marker. verifyData must return the signer's name for the
 * signed data and null once the data changes by a single trailing space. checkSignature must
 * accept only names held under the numbered netrust.signature keys. The second test edits
 * SingPassConfig's private static properties through reflection and restores them in finally.
 */
package com.telnovan.singpass.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telnovan.singpass.SingPassConstant;
import com.telnovan.singpass.netrust.NetrustSigningServer;
import com.telnovan.singpass.properties.SingPassConfig;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;

public class NetrustUtilTest {

    @Test
    public void signVerifyCheckRoundTripAndTamperedData() throws Exception {
        // Stopped in finally, so a failed assertion does not leave the server running for later
        // tests.
        NetrustSigningServer server = NetrustSigningServer.start(NetrustSigningServer.DEFAULT_SIGNER);
        try {
            String data = "<PSiRequestEnvelope>S1234567D &amp; 20240301</PSiRequestEnvelope>";
            String block = NetrustUtil.signData(data);
            assertTrue(block.startsWith(SingPassConstant.ENTRUST_ARCHIVE_START));

            String signer = NetrustUtil.verifyData(data, block);
            // The returned name is compared only after trim.
            assertEquals(NetrustSigningServer.DEFAULT_SIGNER, signer.trim());
            assertTrue(NetrustUtil.checkSignature(signer));

            assertNull(NetrustUtil.verifyData(data + " ", block));
        } finally {
            server.stop();
        }
        // another signer's name is not accepted
        assertFalse(NetrustUtil.checkSignature("cn=Someone Else,o=Elsewhere,c=SG"));
    }

    @Test
    public void checkSignatureStopsAtTheFirstEmptyEntry() throws Exception {
        Field f = SingPassConfig.class.getDeclaredField("properties");
        f.setAccessible(true);
        SingPassConfig.getInstance();
        Properties props = (Properties) f.get(null);
        String first = props.getProperty("netrust.signature.1");
        String second = props.getProperty("netrust.signature.2");
        assertTrue(NetrustUtil.checkSignature(second));
        // Entry 4 is expected to be rejected even though it is set: per the test's name, the
        // lookup stops at the first empty entry before it.
        props.setProperty("netrust.signature.4", "cn=Past The Gap,o=NSPortal,c=SG");
        try {
            assertFalse(NetrustUtil.checkSignature("cn=Past The Gap,o=NSPortal,c=SG"));
            // With entry 1 emptied, entry 2 is rejected as well, so the scan ends at the first
            // empty key.
            props.setProperty("netrust.signature.1", "");
            assertFalse(NetrustUtil.checkSignature(second));
        } finally {
            // Restores both keys so other tests see the original configuration.
            props.remove("netrust.signature.4");
            props.setProperty("netrust.signature.1", first);
        }
    }
}
