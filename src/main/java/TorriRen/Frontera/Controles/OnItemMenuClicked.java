/*
 * Callbacks from ItemMenu for an item click and for a tag swap.
 */
package TorriRen.Frontera.Controles;

public interface OnItemMenuClicked {
  void itemClicked(Integer numTag,Boolean segundoNivel);
  void cambiarBoton(Integer TagOrigen, Integer TagDestino);
}//interface
