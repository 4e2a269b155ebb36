// Stand-in for the vendor account SDK's check of third-party account types. The set holds the
// types its caller (AppEnv.sanitizeXmlText) names: 4, 7 and 22.
package account;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ThirdAccountTypes {
    private static final Set<String> THIRD_PARTY = new HashSet<>(Arrays.asList("4", "7", "22"));

    private ThirdAccountTypes() {
    }

    public static boolean isThirdParty(String type) {
        return THIRD_PARTY.contains(type);
    }
}
