/*
 * Value key for SceneXmlParser's map. Equality and hash cover all five fields, any of which may be
 * null.
 */
package brarovio;

import java.util.Objects;

/**
 * Key of one parameter of an animation scene file: scene, file, group, animation and parameter
 * name (BraroVioParameters calls the last three group, name and type).
 */
public final class ParameterKey {
    public String sceneId;
    public String xmlName;
    public String group;
    public String name;
    public String type;

    public ParameterKey() {
    }

    ParameterKey(String sceneId, String xmlName, String group, String name, String type) {
        this.sceneId = sceneId;
        this.xmlName = xmlName;
        this.group = group;
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null; because the class is final, no subclass can make equals
        // asymmetric.
        if (!(o instanceof ParameterKey)) {
            return false;
        }
        ParameterKey k = (ParameterKey) o;
        return Objects.equals(sceneId, k.sceneId) && Objects.equals(xmlName, k.xmlName)
            && Objects.equals(group, k.group) && Objects.equals(name, k.name) && Objects.equals(type, k.type);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields just as equals does, so a param read outside any scene
        // or group still works as a key.
        return Objects.hash(sceneId, xmlName, group, name, type);
    }
}
