/*
 * Checks address lookup from a saved domain list. Hostnames are encrypted the way the list's XML
 * carries them, then parsed, saved through AddressRepository and loaded by AddressManager with the
 * same directory, version and device arguments. Before loading, and for unknown types, resolve()
 * returns the type name itself. A corrupt saved file makes the manager fetch remotely and count
 * retries.
 */
package d.g.a.a.a.a.address;

import static org.junit.Assert.*;

import com.sk.kfit.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /** An address as the domain-list server sends it: AES/CBC with the app's key and IV, in hex. */
    private static String encrypted(String address, boolean upper) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("205681D89D731A8F".getBytes(StandardCharsets.UTF_8)));
        // PKCS5 pads to 16-byte blocks: the 20-byte cam1.service.example becomes 32 bytes, or 64
        // hex digits.
        String hex = HexFormat.of().formatHex(cipher.doFinal(address.getBytes(StandardCharsets.UTF_8)));
        return upper ? hex.toUpperCase() : hex;
    }

    @Test
    public void savedDomainListResolvesDecodedAddresses() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>0</resultCode>"
                + "<timeStampRet>1700000000</timeStampRet><domainVersion>v3</domainVersion><appServiceList>"
                + "<addressInfo><addressType>cam</addressType><addressList><address>" + encrypted("cam1.service.example", false)
                + "</address><address>" + encrypted("cam2.service.example", true) + "</address></addressList></addressInfo>"
                + "<addressInfo><addressType>pay</addressType><addressList><address>" + encrypted("pay.service.example", false)
                + "</address></addressList></addressInfo></appServiceList></response>";
        AddressResponse response = AddressResponse.parseXml(xml);
        // The timestamp arrives in seconds and is kept in milliseconds: 1700000000 becomes
        // 1700000000000.
        assertEquals(1700000000000L, response.timeStampRet);
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        new AddressRepository(dir, "1.0.0", "dev1").saveToFile(response);

        AddressManager manager = new AddressManager(dir, "1.0.0", "dev1");
        // Before start() loads the list, resolve() gives back the type name unchanged.
        assertEquals("pay", manager.resolve("pay"));
        manager.start();
        // The saved list loads after start(), so the test waits for the decoded address.
        assertTrue(AppHost.pumpUntil(() -> "pay.service.example".equals(manager.resolve("pay"))));
        // Both cam addresses decode, whatever the case of their hex.
        assertEquals(2, manager.getAddresses("cam").size());
        assertTrue(manager.getAddresses("cam").containsAll(java.util.List.of("cam1.service.example", "cam2.service.example")));
        assertEquals("epg", manager.resolve("epg"));
        assertEquals("v3", manager.response.domainVersion);
        // Quits the manager's handler thread so it does not outlive the test.
        manager.handlerThread.quit();
    }

    @Test
    public void corruptSavedListStartsRemoteFetch() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        // A truncated JSON object in ADDRESS.json cannot be loaded.
        Files.writeString(Path.of(dir, "ADDRESS.json"), "{\"resultCode\":0,");
        AddressManager manager = new AddressManager(dir, "1.0.0", "dev1");
        manager.start();
        // no domain-list server answers here, so the fetch fails and counts a retry
        assertTrue(AppHost.pumpUntil(() -> manager.retryCount > 1));
        manager.handlerThread.quit();
    }
}
