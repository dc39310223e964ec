/*
 * A match between two teams, each with a name, a score and a player list. Team and Player are
 * inner classes, so each instance needs an enclosing instance.
 */
package com.fentevik.comuniostats.entities;

import java.util.List;

public class Partido {
	public Team first_team;
	public Team second_team;
	
	@Override
	public String toString() {
		// Both teams must be non-null.
		return this.first_team.name + " " + this.first_team.score + " vs " + this.second_team.name + " " + this.second_team.score; 
	}
	
	public class Team {
		public List<Player> players;
		public String name;
		public String score;
		
		public class Player {
			public String playerName;
			public String playerPoints;
			public String playerPosition;
		}
	}
}
