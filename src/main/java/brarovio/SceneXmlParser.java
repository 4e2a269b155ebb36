/*
 * Flattens a scene file into keys while walking its start tags. It remembers the latest scene id,
 * group name and anim name, and turns each param tag into one entry under those three plus the
 * file name.
 */
package brarovio;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads an animation scene file, res/xml/&lt;xmlName&gt;.xml of the app:
 * <pre>
 * &lt;scene id="0"&gt;
 *   &lt;group name="bubble"&gt;
 *     &lt;anim name="bubbleAnim"&gt;
 *       &lt;param name="fromAlpha" value="0"/&gt;
 * </pre>
 * into a map from {@link ParameterKey} to the value text.
 */
final class SceneXmlParser {
    private SceneXmlParser() {
    }

    static HashMap<ParameterKey, String> parse(Context context, String xmlName) throws ParameterException {
        Resources res = context.getResources();
        // getIdentifier returns 0 when there is no xml resource of that name, so an unknown file
        // becomes a ParameterException.
        int id = res.getIdentifier(xmlName, "xml", context.getPackageName());
        if (id == 0) {
            throw new ParameterException("No parameter file " + xmlName);
        }
        HashMap<ParameterKey, String> out = new HashMap<>();
        String scene = null;
        String group = null;
        String anim = null;
        try (XmlResourceParser parser = res.getXml(id)) {
            // End tags are ignored, so the context is never reset. A param after a closing group
            // still gets the last group seen, and one before any scene gets a null scene.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "scene":
                        scene = parser.getAttributeValue(null, "id");
                        break;
                    case "group":
                        group = parser.getAttributeValue(null, "name");
                        break;
                    case "anim":
                        anim = parser.getAttributeValue(null, "name");
                        break;
                    case "param":
                        // Using the format above, the param gives key (0, xmlName, bubble,
                        // bubbleAnim, fromAlpha) with value 0. A repeated key keeps the later
                        // value, and a missing value attribute stores null.
                        out.put(new ParameterKey(scene, xmlName, group, anim, parser.getAttributeValue(null, "name")),
                            parser.getAttributeValue(null, "value"));
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new ParameterException(e.getMessage());
        }
        // A file with no param tags yields null rather than an empty map, so callers must check
        // for null.
        return out.isEmpty() ? null : out;
    }
}
