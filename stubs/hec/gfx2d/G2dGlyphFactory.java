package hec.gfx2d;

import hec.geometry.Scale;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for hec.gfx2d.G2dGlyphFactory: chooses the glyph class for a plot object by the object's
 * class name (or the nearest superclass that has a mapping), else a G2dLineGlyph. Glyph classes
 * need a public constructor (Viewport, data, Scale); parameters are matched by assignability.
 */
public class G2dGlyphFactory {

    private static final Map<String, String> MAPPINGS = new ConcurrentHashMap<>();

    public static void addMapping(String dataClassName, String glyphClassName) {
        MAPPINGS.put(dataClassName, glyphClassName);
    }

    public static G2dGlyph createGlyph(Viewport viewport, G2dObject object, Scale scale) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            String glyphClass = MAPPINGS.get(c.getName());
            if (glyphClass == null) {
                continue;
            }
            try {
                for (Constructor<?> ctor : Class.forName(glyphClass, true, object.getClass().getClassLoader()).getConstructors()) {
                    Class<?>[] p = ctor.getParameterTypes();
                    if (p.length == 3 && p[0].isInstance(viewport) && p[1].isInstance(object) && p[2].isInstance(scale)) {
                        return (G2dGlyph) ctor.newInstance(viewport, object, scale);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create glyph " + glyphClass, e);
            }
            throw new IllegalStateException(glyphClass + " has no constructor (Viewport, " + c.getSimpleName() + ", Scale)");
        }
        return new G2dLineGlyph(viewport, object, scale);
    }
}
