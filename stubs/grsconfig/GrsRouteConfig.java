// Stand-in for the vendor GRS SDK's route configuration (grsconfig.GrsRouteConfig): the country route groups,
// the country-to-group map built from them, and the services the app looks up.
package grsconfig;

import grsroute.CountryRoute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GrsRouteConfig {
    public final Map<String, String> countryGroupMap = new HashMap<>();
    public ArrayList<CountryRoute> countryRoutes = new ArrayList<>();
    public final ArrayList<String> services = new ArrayList<>();
}
