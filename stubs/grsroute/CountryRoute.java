// Stand-in for the vendor GRS SDK's route group entry (grsroute.CountryRoute): a route group id and the
// countries it serves.
package grsroute;

import java.util.Set;

public final class CountryRoute {
    public final String groupId;
    public final Set<String> countries;

    public CountryRoute(String groupId, Set<String> countries) {
        this.groupId = groupId;
        this.countries = countries;
    }
}
