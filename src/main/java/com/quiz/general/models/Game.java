package com.quiz.general.models;

import java.io.Serializable;

/**
 * Scoring and help state for one game session. Most counters only accumulate; setNewCoins and
 * setTimeSpent add to running totals rather than just storing.
 */
public class Game implements Serializable{
	/**
	 * points added since last question
	 */
	private int newScore;
	
	/**
	 * time since last question
	 */
	private int timeSpent;

	/**
	 * 50-50 help in current question available
	 */
	private boolean fifty = true;

	/**
	 * change question help available
	 */
	private boolean change = true;

	/**
	 * audience help available
	 */
	private boolean audience = true;

	/**
	 * number of wrong answers
	 */
	private int errors = 0;

	/**
	 * total points
	 */
	private int score = 0;

	/**
	 * total coins earned in game
	 */
	private int coinsEarned = 0;

	/**
	 * total coins
	 */
	private int coins;

	/**
	 * coins added since last question
	 */
	private int newCoins = 20;

	/**
	 * 50-50 help used in current question
	 */
	private boolean fiftyCurrent = false;

	/**
	 * game over
	 */
	private boolean gameOver = false;

	/**
	 * correct answer in a row (for current game session)
	 */
	private int correctInRowCurrent = 0;

	/**
	 * maximum of correct answers in a row (for current game session)
	 */
	private int correctInRowMax = 0;

	/**
	 * total correct answers
	 */
	private int correct = 0;

	/**
	 * total hints
	 */
	private int hints = 0;

	/**
	 * total time spent in game
	 */
	private int totalTime = 0;

	/**
	 * number of change question helps used in currant gameset
	 */
	private int numberOfChangeQuestion = 0;

	/**
	 * number of fifty helps used in currant gameset
	 */
	private int numberOfFiftyHelps = 0;

	/**
	 * number of audience helps used in currant gameset
	 */
	private int numberOfAudienceHelps = 0;

	/**
	 * total high score
	 */
	private int highScore;

	/**
	 * @param coins initial coins
	 * @param highScore initial high score
	 */
	public Game(int coins, int highScore) {
		this.coins = coins;
		this.highScore = highScore;
	}

	/**
	 * @return total coins earned in current game (since game started)
	 */
	public int getCoinsEarned() {
		return coinsEarned;
	}
	
	/**
	 * @return points added since last question ({@code newScore()} must be called before)
	 */
	public int getNewScore() {
		return newScore;
	}
	
	/**
	 * @param f points added since last question
	 */
	public void setNewScore(int f) {
		newScore = f;
	}
	
	/**
	 * Calculate points added since last question, and add it to total score
	 * @param level level of a correctly answered question
	 */
	public void newScore(int level) {
		// Example: level 2, timeSpent 10, streak 3 gives 300 - 60 + 30 = 270. The bonus reads
		// correctInRowCurrent, so whether onCorrect runs before or after this call decides if the
		// current answer counts toward the streak.
		newScore = (level + 1) * 100 - timeSpent * 6 + bonus();
		// A zero or negative result is not subtracted from score, but newScore keeps that value
		// and getNewScore returns it.
		if (newScore>0) {
			score += newScore;
		}
	}
	
	/**
	 * @return bonus points for a correct answer
	 */
	private int bonus() {
		return correctInRowCurrent * 10;
	}
	
	/**
	 * @return coins added since last question ({@code setNewCoins()} must be called before)
	 */
	public int getNewCoins() {
		return newCoins;
	}
	
	/**
	 * @param c coins added since last question
	 */
	public void setNewCoins(int c) {
		// Each call also adds c to coinsEarned and coins, so calling it twice for one question
		// credits twice. The initial newCoins of 20 is never added to coins.
		newCoins = c;
		coinsEarned += c;
		coins += c;
	}
	
		
	/**
	 * @return time spent on a question
	 */
	public int getTimeSpent() {
		return timeSpent;
	}

	/**
	 * @param timeSpent time spent on current question
	 */
	public void setTimeSpent(int timeSpent) {
		// Also adds to totalTime, so setting the time twice for one question counts it twice.
		this.timeSpent = timeSpent;
		this.totalTime += timeSpent;
	}

	/**
	 * @return maximum correct answers in a row
	 */
	public int getCorrectInRowMax() {
		// The current streak is only folded into correctInRowMax on an error, so a running streak
		// may be the larger value.
		return Math.max(correctInRowMax, correctInRowCurrent);
	}
	
	/**
	 * @return total hints
	 */
	public int getHints() {
		return hints;
	}

	/**
	 * @return total time spent in game
	 */
	public int getTotalTime() {
		return totalTime;
	}

	/**
	 * @return 50-50 help status
	 */
	public boolean isFiftyCurrent() {
		return fiftyCurrent;
	}

	/**
	 * @param b 50-50 help status
	 */
	public void setFiftyCurrent(boolean b) {
		this.fiftyCurrent = b;
	}

	/**
	 * @return the highScore
	 */
	public int getHighScore() {
		return highScore;
	}

	/**
	 * @param highScore the highScore to set
	 */
	public void setHighScore(int highScore) {
		this.highScore = highScore;
	}

	/**
	 * Increment number of errors and check game over condition
	 * @return number of errors
	 */
	public int onError() {
		errors++;
		// Keep the finished streak before it is reset below.
		if (correctInRowCurrent > correctInRowMax) {
			correctInRowMax = correctInRowCurrent;
		}
		correctInRowCurrent = 0;
		// gameOver is set only when the count is exactly 3, and nothing in this class clears it.
		if (errors == 3) {
			gameOver = true;
		}
		return errors;
	}

	/**
	 * @return gameOver
	 */
	public boolean isGameOver() {
		return gameOver;
	}
	
	/**
	 * Subtract cost of a helpers usage
	 * @param amount cost
	 * @return true on success, false otherwise
	 */
	public boolean takeCoins(int amount) {
		// On insufficient coins nothing is deducted and the caller gets false.
		if (coins >= amount) {
			coins = coins - amount;
			return true;
		}
		return false;
	}

	/**
	 * @return the fifty
	 */
	public boolean isFifty() {
		return fifty;
	}

	/**
	 * @param f the fifty to set
	 */
	public void setFifty(boolean f) {
		// Counts as a use whatever value is passed, including true.
		this.numberOfFiftyHelps++;
		this.fifty = f;
	}

	/**
	 * @return the change question
	 */
	public boolean isChange() {
		return change;
	}

	/**
	 * @param change the change to set
	 */
	public void setChange(boolean change) {
		// Counts as a use whatever value is passed, including true.
		this.numberOfChangeQuestion++;
		this.change = change;
	}

	/**
	 * @return the audience
	 */
	public boolean isAudience() {
		return audience;
	}

	/**
	 * @param a the audience to set
	 */
	public void setAudience(boolean a) {
		// Counts as a use whatever value is passed, including true.
		this.numberOfAudienceHelps++;
		this.audience = a;
	}

	/**
	 * @return the errors
	 */
	public int getErrors() {
		return errors;
	}

	/**
	 * @param errors the errors to set
	 */
	public void setErrors(int errors) {
		this.errors = errors;
	}

	/**
	 * @return the score
	 */
	public int getScore() {
		return score;
	}
	
	/**
	 * @return the coins
	 */
	public int getCoins() {
		return coins;
	}

	/**
	 * @param coins the coins
	 */
	public void setCoins(int coins) {
		this.coins = coins;
	}

	/**
	 * Increment number of correct aswers in a row
	 */
	public void onCorrect() {
		// Does not touch correctInRowMax; getCorrectInRowMax covers the open streak.
		correctInRowCurrent++;
		correct++;
	}

	/**
	 * Increment number of hints
	 */
	public void onHint() {
		hints++;
	}

	/**
	 * @return total correct answers
	 */
	public int getCorrect() {
		return correct;
	}

	/**
	 * @return the numberOfChangeQuestion
	 */
	public int getNumberOfChangeQuestion() {
		return numberOfChangeQuestion;
	}

	/**
	 * @param numberOfChangeQuestion the numberOfChangeQuestion to set
	 */
	public void setNumberOfChangeQuestion(int numberOfChangeQuestion) {
		this.numberOfChangeQuestion = numberOfChangeQuestion;
	}

	/**
	 * @return the numberOfFiftyHelps
	 */
	public int getNumberOfFiftyHelps() {
		return numberOfFiftyHelps;
	}

	/**
	 * @param numberOfFiftyHelps the numberOfFiftyHelps to set
	 */
	public void setNumberOfFiftyHelps(int numberOfFiftyHelps) {
		this.numberOfFiftyHelps = numberOfFiftyHelps;
	}

	/**
	 * @return the numberOfAudienceHelps
	 */
	public int getNumberOfAudienceHelps() {
		return numberOfAudienceHelps;
	}

	/**
	 * @param numberOfAudienceHelps the numberOfAudienceHelps to set
	 */
	public void setNumberOfAudienceHelps(int numberOfAudienceHelps) {
		this.numberOfAudienceHelps = numberOfAudienceHelps;
	}
}
