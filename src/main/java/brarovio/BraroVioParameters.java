/*
 * Reads typed animation parameters for one scene XML, either from a map parsed out of the app's
 * XML or, when a same-named xml resource exists in the package checked by checkHnextSupport,
 * through AnimSceneEx. The constructor calls checkHnextSupport first, because the flag it sets
 * decides whether SceneXmlParser runs; on the platform path parsedParams stays null and every
 * lookup goes to getSceneParameter. getParameter fills the one shared lookupKey with the caller's
 * names, fetches the stored string, then either resolves it as a resource reference or parses it
 * directly. Failures are rethrown through sneakyThrow, so ParameterException escapes without a
 * throws clause.
 */
package brarovio;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;

import java.security.InvalidParameterException;
import java.util.HashMap;

import enums.ParamFormatHelper;

public final class BraroVioParameters {
    /**
     * True when that xml resource exists; set once during construction and read by getParameter to
     * pick its source.
     */
    public boolean useHnextResources;
    public Context context;
    public String xmlName;
    /**
     * One key instance reused by every getParameter call; its group, name and type are overwritten
     * before each lookup, while sceneId stays "0" and xmlName stays fixed.
     */
    public ParameterKey lookupKey;
    /**
     * Stored parameter strings keyed by ParameterKey; null when the platform path is used.
     */
    public HashMap parsedParams;

    public BraroVioParameters(Context context, String xmlName) throws ParameterException {
        this.context = context;
        this.xmlName = xmlName;

        ParameterKey key = new ParameterKey();
        this.lookupKey = key;

        key.sceneId = "0";
        key.xmlName = xmlName;

        try {
            checkHnextSupport();
            if (!this.useHnextResources) {
                // Parsing happens only on the app path; a null result becomes a
                // ParameterException, and a Resources.NotFoundException from either step is
                // rewrapped with its message.
                this.parsedParams = SceneXmlParser.parse(this.context, this.xmlName);
                if (this.parsedParams == null) {
                    throw new ParameterException("The parsed xml content is empty!");
                }
            }
        } catch (ParameterException | Resources.NotFoundException e1) {
            throw new ParameterException(e1.getMessage());
        }
    }

    // Types: 1 string, 2 integer, 3 float, 4 boolean, 5 interpolator.
    public final Object getParameter(String animPlayer, String param, String resPackage, int type) {
        try {
            if (!this.useHnextResources) {
                ParameterKey key = this.lookupKey;
                key.group = animPlayer;
                key.name = param;
                key.type = resPackage;
                // The key must already be in the map; an absent key fails here rather than getting
                // null back from get.
                if (!this.parsedParams.containsKey(key)) {
                    throw new ParameterException("No such parameters.");
                }
                String single = (String) this.parsedParams.get(this.lookupKey);

                // A colon, or the interpolator type, marks the value as a resource reference of
                // the form package:type/name; for example "pkg:integer/dur" splits on ':' and '/'
                // into {"pkg","integer","dur"}, which getIdentifier reads as name "dur", type
                // "integer", package "pkg".
                if (single.contains(":") || type == 5) {
                    String[] parts = single.split("[:/]");
                    // Anything other than exactly three pieces, such as "a:b" or "a:b/c/d", is
                    // rejected as an incorrect name.
                    if (parts != null && parts.length == 3) {
                        int resId;
                        if (this.useHnextResources) {
                            resId = this.context.getResources().getIdentifier(parts[2], parts[1], parts[0]);
                        } else {
                            // This resolves the reference in the package named by parts[0].
                            resId = this.context.getResources().getIdentifier(parts[2], parts[1], parts[0]);
                        }
                        // getIdentifier returns 0 when no such resource exists, so zero is
                        // reported as a format error before any typed read.
                        if (resId != 0) {
                            // Type 0 ends in a NullPointerException instead of a
                            // ParameterException, on both branches.
                            if (type == 0) {
                                throw new NullPointerException();
                            }
                            switch (type) {
                                case 1:
                                    try {
                                        return this.context.getResources().getString(resId);
                                    } catch (Resources.NotFoundException e) {
                                        throw new ParameterException(e.getMessage());
                                    }
                                case 2:
                                    try {
                                        return new Integer(
                                                this.context.getResources().getInteger(resId)
                                        );
                                    } catch (Resources.NotFoundException e) {
                                        throw new ParameterException(e.getMessage());
                                    }
                                case 3:
                                    try {
                                        float floatVal = this.context.getResources().getFloat(resId);
                                        return new Float(floatVal);
                                    } catch (Resources.NotFoundException | NumberFormatException e) {
                                        throw new ParameterException(e.getMessage());
                                    }
                                case 4:
                                    try {
                                        return new Boolean(
                                                this.context.getResources().getBoolean(resId)
                                        );
                                    } catch (Resources.NotFoundException e) {
                                        throw new ParameterException(e.getMessage());
                                    }
                                case 5:
                                    try {
                                        return AnimationUtils.loadInterpolator(this.context, resId);
                                    } catch (Resources.NotFoundException e) {
                                        throw new ParameterException(e.getMessage());
                                    }
                            }
                            throw new ParameterException("Invalid type value");
                        } else {
                            throw new ParameterException("get error resId = 0, please check parameter format");
                        }
                    } else {
                        throw new ParameterException("Incorrect parameter name.");
                    }
                } else {
                    // Without a colon, the stored string itself is the value and is parsed
                    // according to type.
                    if (type == 0) {
                        throw new NullPointerException();
                    }
                    if (type == 1) {
                        return single;
                    } else if (type == 2) {
                        try {
                            // Only a lowercase "0x" prefix selects hex: "0x1F" becomes "1F",
                            // parsed in radix 16 to 31; "0X1F" falls through to decimal parsing
                            // and fails with NumberFormatException.
                            if (single.startsWith("0x")) {
                                String numPart = ((String) this.parsedParams.get(this.lookupKey)).substring(2);
                                int radix = 16;
                                return new Integer(Integer.parseInt(numPart, radix));
                            }
                            return new Integer((String) this.parsedParams.get(this.lookupKey));
                        } catch (Resources.NotFoundException e) {
                            throw new ParameterException(e.getMessage());
                        } catch (NumberFormatException e) {
                            throw new ParameterException("NumberFormatException: " + e.getMessage());
                        } catch (ClassCastException e) {
                            throw new ParameterException("ClassCastException: " + e.getMessage());
                        }
                    } else if (type == 3) {
                        try {
                            // The Float constructor accepts what Float.parseFloat takes, such as
                            // "1.5", "2" or "1e3"; anything else becomes a ParameterException.
                            return new Float((String) this.parsedParams.get(this.lookupKey));
                        } catch (NumberFormatException e) {
                            throw new ParameterException("NumberFormatException: " + e.getMessage());
                        } catch (ClassCastException e) {
                            throw new ParameterException("ClassCastException: " + e.getMessage());
                        } catch (Resources.NotFoundException e) {
                            throw new ParameterException(e.getMessage());
                        }
                    } else if (type == 4) {
                        try {
                            String val = (String) this.parsedParams.get(this.lookupKey);
                            // Only the exact lowercase words pass; "True" is rejected here even
                            // though the Boolean constructor would ignore case.
                            if (val.equals("true") || val.equals("false")) {
                                return new Boolean((String) this.parsedParams.get(this.lookupKey));
                            }
                            throw new ParameterException("parameter is not a boolean value, please check.");
                        } catch (Resources.NotFoundException e) {
                            throw new ParameterException(e.getMessage());
                        }
                    } else {
                        throw new ParameterException("Invalid type value");
                    }
                }
            } else {
                return getSceneParameter(animPlayer, param, resPackage, type);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Maps ParamFormatHelper.ordinal(type) values 0 to 4 onto the same numeric format code for
     * AnimSceneEx.getParameter, which reads the parameter from the scene named by xmlName; any
     * other ordinal is an invalid type.
     */
    public final Object getSceneParameter(String animPlayer, String param, String resPackage, int type) {
        try {
            switch (ParamFormatHelper.ordinal(type)) {
                case 0:
                    return AnimSceneEx.getParameter(this.context, this.xmlName, animPlayer, param, resPackage, 0);
                case 1:
                    return AnimSceneEx.getParameter(this.context, this.xmlName, animPlayer, param, resPackage, 1);
                case 2:
                    return AnimSceneEx.getParameter(this.context, this.xmlName, animPlayer, param, resPackage, 2);
                case 3:
                    return AnimSceneEx.getParameter(this.context, this.xmlName, animPlayer, param, resPackage, 3);
                case 4:
                    return AnimSceneEx.getParameter(this.context, this.xmlName, animPlayer, param, resPackage, 4);
                default:
                    throw new ParameterException("Invalid type value");
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void checkHnextSupport() {
        try {
            // getIdentifier yields 0 for a missing resource, so any nonzero id switches to the
            // platform path; an InvalidParameterException is logged and leaves the app path
            // selected.
            this.useHnextResources = this.context.getResources().getIdentifier(this.xmlName, "xml", "androidhnext") != 0;
        } catch (InvalidParameterException e) {
            Log.d("BraroVio", "invalid parameters: " + e.getMessage());
            this.useHnextResources = false;
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so at each call site T is inferred as RuntimeException and
        // the original throwable, checked or not, propagates unchanged; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
