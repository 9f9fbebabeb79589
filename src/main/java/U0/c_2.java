package U0;

/**
 * Stands for transport-runtime's SchedulerConfig.ConfigValue, whose getters are package-private:
 * a is the base delay (delta) and b the largest allowed delay, both in milliseconds.
 */
public class c_2 {
    public long a;
    public long b;
}
