/*
 * Computes a cubic ease-out value that moves fast at first and slows toward duration.
 */
package TorriRen.Frontera.Controles;

public class Cubic {
  /**
   * With t = time / duration - 1 the result is end * (t³ + 1) + start, so end is the span added to
   * start. For time 0 and duration 10, t = -1 and the result is start. For time 10, t = 0 and the
   * result is start + end.
   */
  public static float easeOut(float time, float start, float end, float duration) {
    return end * ((time = time / duration - 1) * time * time + 1) + start;
  }

}
