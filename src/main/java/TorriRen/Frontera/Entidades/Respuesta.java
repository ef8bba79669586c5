/*
 * Keeps two parallel lists, identificador and titulo, paired by index. Each setter appends and
 * each getter returns the stored list itself, so pairs stay aligned only if both setters are
 * called once per entry.
 */
package TorriRen.Frontera.Entidades;

import java.util.ArrayList;

public class Respuesta {

		private ArrayList <Integer> identificador = new ArrayList<Integer>();
        private ArrayList <String> titulo = new ArrayList<String>();

        
		
		
		public ArrayList<Integer> getIdentificador(){
        	return identificador;
        }
        
        public void setIdentificador(Integer identificador){
        	this.identificador.add(identificador);
        }
		
		
        public ArrayList<String> getTitulo(){
        	return titulo;
        }

        public void setTitulo(String titulo){
        	this.titulo.add(titulo);
        }
		
	}
