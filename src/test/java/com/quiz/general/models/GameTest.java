/*
 * Unit tests of Game's scoring, streak, coins and error count, run without the Android runtime.
 */
package com.quiz.general.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameTest {

	@Test
	public void pointsGrowWithLevelAndShrinkWithTimeButNeverGoNegative() {
		Game game = new Game(0, 0);
		game.setTimeSpent(5);
		game.newScore(3);
		// Level 3 in 5 seconds: (3 + 1) * 100 - 5 * 6 = 370.
		assertEquals(4 * 100 - 5 * 6, game.getNewScore());
		assertEquals(370, game.getScore());

		game.setTimeSpent(20);
		game.newScore(0);
		assertEquals(100 - 120, game.getNewScore());
		// The round's -20 points leave the score at 370, while the time still adds up to 5 + 20 =
		// 25.
		assertEquals(370, game.getScore());
		assertEquals(25, game.getTotalTime());
	}

	@Test
	public void streakAddsTenPointsPerAnswerInARowAndAnErrorEndsIt() {
		Game game = new Game(0, 0);
		game.onCorrect();
		game.onCorrect();
		game.newScore(0);
		assertEquals(100 + 2 * 10, game.getNewScore());
		game.onCorrect();
		game.onError();
		game.newScore(0);
		// The error broke the streak, so the next points carry no bonus, while the best streak
		// stays 3.
		assertEquals(100, game.getNewScore());
		assertEquals(3, game.getCorrectInRowMax());
		assertEquals(3, game.getCorrect());
		// a longer streak that no error ends still counts
		for (int i = 0; i < 4; i++) {
			game.onCorrect();
		}
		assertEquals(4, game.getCorrectInRowMax());
	}

	@Test
	public void coinsAreEarnedAndSpentOnlyWhenThereAreEnough() {
		Game game = new Game(30, 0);
		game.setNewCoins(40);
		assertEquals(70, game.getCoins());
		assertEquals(40, game.getCoinsEarned());
		// Asking more than the 70 at hand takes nothing; asking exactly 70 succeeds and leaves 0.
		assertFalse(game.takeCoins(71));
		assertEquals(70, game.getCoins());
		assertTrue(game.takeCoins(70));
		assertEquals(0, game.getCoins());
	}

	@Test
	public void gameIsOverAtTheThirdError() {
		Game game = new Game(0, 0);
		assertEquals(1, game.onError());
		assertEquals(2, game.onError());
		assertFalse(game.isGameOver());
		assertEquals(3, game.onError());
		assertTrue(game.isGameOver());
	}
}
