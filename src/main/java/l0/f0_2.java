package l0;

/** Stands for an R8-merged piece of AndroidX core's WindowInsetsAnimationCompat (its bounds); only passed along. */
public final class f0_2 {
}
