/*
 * Data model for a community's users and their starting lineups. Each User holds its stats as
 * strings plus its list of Jugador players. The lineup helpers either count players by the
 * position code in ptext or pick the nth player that has a given code. The defender getters
 * instead rely on fixed list indices.
 */
package com.fentevik.comuniostats.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Comunidad {
	/**
	 * An array of maps from a string key to a User.
	 */
	public Map<String,User>[] usuarios;
	
	public Comunidad() {}
	
	public static class User implements Serializable {
		public String puntos;
		public String valor;
		public String name;
		public String jug;
		public String general;
		public List<Jugador> once;
		
		/**
		 * Leaves once null. The counting methods handle that and return 0, but toString and the
		 * positional getters need once to be set.
		 */
		public User() {}
		
		@Override
		public String toString() {
			return	"ptos: " + puntos +
					" valor: " + valor +
					" name: " + name +
					" jug: " + jug +
					" general: "+ general +
					" once.size: " + once.size();
		}
		
		public User(String pts, String val, String nam, String ju, String gen, List<Jugador> o) {
			this.puntos = pts;
			this.valor = val;
			this.name = nam;
			this.jug = ju;
			this.general = gen;
			// Copies the lineup, so o must not be null.
			this.once = new ArrayList<Jugador>(o);
		}
		
		/**
		 * Returns 0 for a null or empty lineup, otherwise counts players whose ptext is "DF".
		 */
		public int numeroDeDefensas() {
			int contador = 0;
			if (once != null && once.size() > 0) {
				for (Jugador jug : once) {
					if (jug.isDefensa()) {
						contador++;
					}
				}
			}
			return contador;
		}
		
		public int numeroDeCentrocampistas() {
			int contador = 0;
			if (once != null && once.size() > 0) {
				for (Jugador jug : once) {
					if (jug.isCentrocampista()) {
						contador++;
					}
				}
			}
			return contador;
		}

		public int numeroDeDelanteros() {
			int contador = 0;
			if (once != null && once.size() > 0) {
				for (Jugador jug : once) {
					if (jug.isDelantero()) {
						contador++;
					}
				}
			}
			return contador;
		}
		
		// Los defensas van justo después del portero (posición 0)
		public Jugador getPrimerDefensa() {
			// Reads by index without checking ptext, and throws if the lineup has fewer than two
			// entries.
			return once.get(1);
		}

		public Jugador getSegundoDefensa() {
			return once.get(2);
		}

		public Jugador getTercerDefensa() {
			return once.get(3);
		}

		public Jugador getCuartoDefensa() {
			return once.get(4);
		}

		public Jugador getQuintoDefensa() {
			// Needs at least six lineup entries, which is the keeper plus five defenders.
			return once.get(5);
		}

		public Jugador getPrimerCentrocampista() {
			for (Jugador j : once) {
				if (j.isCentrocampista()) {
					return j;
				}
			}
			return null;
		}

		/**
		 * Counts midfielders in lineup order and returns the second one. For ptext PT, DF, DF, DF,
		 * DF, MC, MC, MC it returns the entry at index 6, and it returns null if there are fewer
		 * than two midfielders.
		 */
		public Jugador getSegundoCentrocampista() {
			int contador = 0;
			for (Jugador j : once) {
				if (j.isCentrocampista()) {
					contador++;
					if (contador == 2) {
						return j;
					}
				}
			}
			return null;
		}

		public Jugador getTercerCentrocampista() {
			int contador = 0;
			for (Jugador j : once) {
				if (j.isCentrocampista()) {
					contador++;
					if (contador == 3) {
						return j;
					}
				}
			}
			return null;
		}

		public Jugador getCuartoCentrocampista() {
			int contador = 0;
			for (Jugador j : once) {
				if (j.isCentrocampista()) {
					contador++;
					if (contador == 4) {
						return j;
					}
				}
			}
			return null;
		}

		public Jugador getQuintoCentrocampista() {
			int contador = 0;
			for (Jugador j : once) {
				if (j.isCentrocampista()) {
					contador++;
					if (contador == 5) {
						return j;
					}
				}
			}
			return null;
		}

		public Jugador getPrimerDelantero() {
			for (Jugador j : once) {
				if (j.isDelantero()) {
					return j;
				}
			}
			return null;
		}

		/**
		 * Treats both "DC" and "DL" as forwards, so a DL listed before a DC counts as the first
		 * match.
		 */
		public Jugador getSegundoDelantero() {
			int contador = 0;
			for (Jugador j : once) {
				if (j.isDelantero()) {
					contador++;
					if (contador == 2) {
						return j;
					}
				}
			}
			return null;
		}

		public Jugador getTercerDelantero() {
			int contador = 0;
			for (Jugador j : once) {
				if (j.isDelantero()) {
					contador++;
					if (contador == 3) {
						return j;
					}
				}
			}
			return null;
		}

		public static class Jugador implements Serializable {
			public int id;
			public String nombre;
			public String url;
			public int id_equipo;
			public int posicion;
			public String turl;
			public String puntos;
			public int id_partido;
			public String valor;
			public String eventos;
			public String color;
			public String once;
			/**
			 * The position code compared by the is* methods. It must be non-null, or those methods
			 * throw.
			 */
			public String ptext;
			public String foto;
			
			
			public Jugador() {}
			
			public Jugador(int id, String nombre, String url, int id_e, int pos, String turl, String puntos, int id_p, String valor, String eventos,
					String color, String once, String ptext, String foto) {
				this.id = id;
				this.nombre = nombre;
				this.url = url;
				this.id_equipo = id_e;
				this.posicion = pos;
				this.turl = turl;
				this.puntos = puntos;
				this.id_partido = id_p;
				this.valor = valor;
				this.eventos = eventos;
				this.color = color;
				this.once = once;
				this.ptext = ptext;
				this.foto = foto;
			}
			
			public boolean isDefensa() {
				return this.ptext.equals("DF");
			}
			
			public boolean isCentrocampista() {
				return this.ptext.equals("MC");
			}
			
			public boolean isDelantero() {
				// Both codes count as a forward.
				return (this.ptext.equals("DC") || this.ptext.equals("DL"));
			}
		}
	}
	
}
