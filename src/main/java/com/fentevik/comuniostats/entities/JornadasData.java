/*
 * Holds one team's name, its games played and its points, all kept as text.
 */
package com.fentevik.comuniostats.entities;

public class JornadasData {
	private String nombreEquipo;
	private String jugados;
	/**
	 * Unlike the other two fields this one is public, so it can be changed directly as well as
	 * read through getPuntos.
	 */
	public String ptos;
	
	public JornadasData(String nE, String j, String p) {
		this.nombreEquipo = nE;
		this.jugados = j;
		this.ptos = p;
	}
	
	public String getNombreEquipo() {
		return this.nombreEquipo;
	}
	
	public String getJugados() {
		return this.jugados;
	}

	public String getPuntos() {
		return this.ptos;
	}
}
