package com.quiz.general.models;

import java.util.ArrayList;

public class QuestionModel {
	private int id;

	/**
	 * question text, empty for a question shown as an image
	 */
	private String text = "";

	/**
	 * drawable name of the question image
	 */
	private String src = "";

	private int level;

	/**
	 * correct answer
	 */
	private String correct;

	/**
	 * wrong answers
	 */
	private ArrayList<String> wrong = new ArrayList<String>();

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getCorrect() {
		return correct;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	public ArrayList<String> getWrong() {
		return wrong;
	}

	public void addWrong(String answer) {
		wrong.add(answer);
	}
}
