/*
 * Holds one user's money, points, team value and maximum bet as strings.
 */
package com.fentevik.comuniostats.entities;

public class Dinero {
	public String money;
	public String name;
	public String puntos;
	public String team_value;
	public String max_bet;
	
	public Dinero() {}
}
