package app.core;

import java.util.List;
import java.util.Map;

/**
 * Reflective view of a callable: parameters, return type, visibility and modifiers.
 */
public interface CallableReflection extends BaseEvent {
    Object call(Object... objArr);

    Object callBy(Map map);

    List getParameters();

    EventSource getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}
