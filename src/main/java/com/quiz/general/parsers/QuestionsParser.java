/*
 * Reads the questions.xml asset with SAX and sorts each valid question into one of six lists,
 * where the list index is the question's level. loadQuestions drives the parse: startElement
 * clears the text buffer and opens a new QuestionModel at each question tag, characters gathers
 * the text, and endElement stores that text in the open question by tag name. A question is kept
 * only if its text is non-empty or its src names an existing drawable.
 */
package com.quiz.general.parsers;

import android.content.Context;

import com.quiz.general.models.QuestionModel;

import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class QuestionsParser extends DefaultHandler {
	private ArrayList<ArrayList<QuestionModel>> questions;
	private QuestionModel question = null;
	private Context context;
	private StringBuffer currentValue = null;
	/**
	 * if question contains valid information
	 */
	private boolean isQuestionOK = false;
	
	public QuestionsParser(Context c) {
		this.context = c;
		this.questions = new ArrayList<ArrayList<QuestionModel>>();
		// one list per question level
		for (int i = 0; i < 6; i++) {
			questions.add(new ArrayList<QuestionModel>());
		}
	}
	
	@Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) 
    {
        currentValue = new StringBuffer();        
        if (localName.equals("question")) {
        	// Validity is reset for each question, so one question's text or image never makes the
        	// next one valid.
        	isQuestionOK = false;
        	question = new QuestionModel();
        } 
    }
 
    @Override
    public void endElement(String uri, String localName, String qName) 
    {
        if (localName.equals("question")) {
        	if (isQuestionOK) {
	            // The level is used directly as a list index, so it must be 0 to 5 or this call
	            // throws.
	            questions.get(question.getLevel()).add(question);
        	}
        }
        else if (localName.equalsIgnoreCase("id")) {
        	try {
        		question.setId(Integer.parseInt(currentValue.toString()));
        	}
        	catch (NumberFormatException e) {
        		// If the id is not a number, it becomes the count of questions kept so far plus
        		// one. For example, with 7 kept questions the id is 8.
        		int count = 0;
        		for (ArrayList<QuestionModel> level : questions) {
        			count += level.size();
        		}
        		question.setId(count + 1);
        	}
        }
        else if (localName.equalsIgnoreCase("text")) {
        	if (currentValue.toString().length() > 0) {
        		isQuestionOK = true;
        	}
        	question.setText(currentValue.toString());
        }
        else if (localName.equalsIgnoreCase("src")) {
        	if (currentValue.toString().length() > 0) {
        		// getIdentifier returns 0 when no drawable has this name, so only a positive id
        		// makes the question valid.
        		int drawableId = context.getResources().getIdentifier(
        				currentValue.toString(), "drawable",
        				context.getPackageName());
        		if (drawableId > 0) {
        			isQuestionOK = true;
        		}
        	}
        	question.setSrc(currentValue.toString());
        }
        else if (localName.equalsIgnoreCase("level")) {
        	try {
        		question.setLevel(Integer.parseInt(currentValue.toString()));
        	}
        	catch(NumberFormatException e) {
        		// A level that is not a number falls back to 1.
        		question.setLevel(1);
        	}
        }
        else if (localName.equalsIgnoreCase("correct")) {
            question.setCorrect(currentValue.toString());
        }
        else if (localName.equalsIgnoreCase("ans")) {
        	// Empty ans elements are skipped, so they add no blank wrong answer.
        	if (currentValue.toString().length() > 0) {
        		question.addWrong(currentValue.toString());
        	}
        }        
    }
    
    @Override
    public void characters(char ch[], int start, int length) 
    {
        // The parser may split one element's text over several calls, so each piece is appended.
        currentValue.append(ch, start, length);
    }
	
	public void loadQuestions() throws Exception {
		SAXParser p = SAXParserFactory.newInstance().newSAXParser();
		ParserAdapter xr = new ParserAdapter(p.getParser());
        xr.setContentHandler(this);
        InputSource is = new InputSource(context.getResources().getAssets().open("questions.xml"));
        is.setEncoding("UTF-8");
        try {
            xr.parse(is);
        } finally {
            // The asset stream is closed even when parsing throws.
            is.getByteStream().close();
        }
	}

	/**
	 * @return the questions
	 */
	public ArrayList<ArrayList<QuestionModel>> getQuestions() {
		// Returns the parser's own lists, so a caller's changes show up here too.
		return questions;
	}
}
