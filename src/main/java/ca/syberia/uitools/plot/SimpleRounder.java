package ca.syberia.uitools.plot;

/**
 * Widens a range of values outward to round bounds, multiples of a step of
 * 1, 2 or 5 times a power of ten.
 */
public class SimpleRounder
{
  /** Number of steps the range is divided into, at most. */
  private double numSteps;

  /**
   * @param numSteps  Number of steps the range should span, e.g. 5.
   */
  public SimpleRounder(double numSteps)
  {
    this.numSteps = numSteps;
  }

  /**
   * Round a range outward. For example, with 5 steps 11.3 .. 13.9 gives 11.0 .. 14.0.
   * The bounds may be given in either order. A range that is not finite is returned
   * as given, and so is a single value (min equal to max) unless it is too large
   * to be widened by a small amount, in which case it is widened by one step.
   * @param min  One bound.
   * @param max  The other bound.
   * @return  The rounded range.
   */
  public ScalarRange getRange(double min, double max)
  {
    if (min > max)
    {
      double t = min;
      min = max;
      max = t;
    }
    if (Double.isNaN(min) || Double.isNaN(max)
        || Double.isInfinite(min) || Double.isInfinite(max))
      return new ScalarRange(min, max);

    if (min == max)
    {
      // Below this size a caller can still widen the value by a small fraction.
      if (Math.abs(min) < 1.e12)
        return new ScalarRange(min, max);
      double step = getStep(Math.abs(min) / numSteps);
      return new ScalarRange(min - step, max + step);
    }

    double step = getStep((max - min) / numSteps);
    return new ScalarRange(Math.floor(min / step) * step, Math.ceil(max / step) * step);
  }

  /**
   * Get the smallest of 1, 2 or 5 times a power of ten that is not less than a size.
   * @param size  Positive size.
   * @return  The step, NaN or infinite if size is not finite.
   */
  private double getStep(double size)
  {
    double power = Math.pow(10., Math.floor(Math.log(size) / Math.log(10.)));
    if (power >= size)
      return power;
    if (2. * power >= size)
      return 2. * power;
    if (5. * power >= size)
      return 5. * power;
    return 10. * power;
  }
}
