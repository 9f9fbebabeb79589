// Stands in for androidx.arch.core.util.Function (apply renamed map where merged next to AsyncFunction.apply).
package functions;

public interface ValueMapper {
    Object map(Object input);
}
