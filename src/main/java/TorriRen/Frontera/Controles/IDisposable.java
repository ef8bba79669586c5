package TorriRen.Frontera.Controles;

/**
 * Declares a single dispose method for implementers to define.
 */
public interface IDisposable {
  void dispose();
}
