/*
 * Tests how MultiTypeHolder names and writes its cache files. A name is "lottie_cache_", the key
 * without non-word characters, ".temp" when temporary, and the type's extension. When the cleaned
 * key plus the extension is longer than 242 characters, the cleaned key is replaced by its
 * 32-digit MD5 hex. writeCacheFile replaces a plain file standing where the cache folder should
 * be, then writes the stream under the temporary name.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.airbnb.lottie.network.LottieNetworkCacheProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeHolderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cacheFileNameKeepsWordCharactersAndAddsTheType() {
        assertEquals("lottie_cache_httpsexamplecomanimjson.json",
                MultiTypeHolder.cacheFileName("https://example.com/anim.json", CacheFileType.JSON, false));
        // With the temporary flag, ".temp" goes before the ".zip" extension.
        assertEquals("lottie_cache_httpsexamplecomanimzip.temp.zip",
                MultiTypeHolder.cacheFileName("https://example.com/anim.zip", CacheFileType.ZIP, true));
    }

    @Test
    public void tooLongKeysAreNamedByTheirMd5() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            key.append('a');
        }
        String name = MultiTypeHolder.cacheFileName(key.toString(), CacheFileType.JSON, false);
        // 300 characters plus ".json" is past the limit, so the name uses the MD5 of the key.
        assertTrue(name, name.matches("lottie_cache_[0-9a-f]{32}\\.json"));
        // At the limit the cleaned key is kept as it is: 242 - ".json".length() characters.
        String atLimit = key.substring(0, 237);
        // 237 + 5 = 242, exactly at the limit, so the key itself is used.
        assertEquals("lottie_cache_" + atLimit + ".json", MultiTypeHolder.cacheFileName(atLimit, CacheFileType.JSON, false));
    }

    @Test
    public void writeCacheFileStoresTheStreamUnderTheTempName() throws Exception {
        File cacheRoot = folder.newFolder();
        // A plain file where the cache folder belongs is replaced by the folder.
        File dir = new File(cacheRoot, "lottie_network_cache");
        // A plain file is put at the folder path before the cache is used.
        assertTrue(dir.createNewFile());
        // The provider lambda returns dir as the cache folder.
        MultiTypeHolder cache = new MultiTypeHolder(0, (LottieNetworkCacheProvider) () -> dir);

        File written = cache.writeCacheFile("https://example.com/a.json",
                new ByteArrayInputStream("{\"v\":1}".getBytes(StandardCharsets.UTF_8)), CacheFileType.JSON);

        assertTrue(dir.isDirectory());
        // The returned file is the temp-named one inside the recreated folder.
        assertEquals(new File(dir, "lottie_cache_httpsexamplecomajson.temp.json"), written);
        assertEquals("{\"v\":1}", new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
        // The final name is not created; only the temporary file exists after the write.
        assertFalse(new File(dir, "lottie_cache_httpsexamplecomajson.json").exists());
    }
}
