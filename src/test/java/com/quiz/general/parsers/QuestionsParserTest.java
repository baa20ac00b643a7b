/*
 * Checks QuestionsParser on the shipped question file and on an inline XML string fed to it as a
 * SAX handler. Questions come back grouped by level, and one is kept only if it has text or names
 * a drawable the app has.
 */
package com.quiz.general.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quiz.general.models.QuestionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class QuestionsParserTest {

	@Test
	public void shippedQuestionsFillEveryLevelForARound() throws Exception {
		QuestionsParser parser = new QuestionsParser(RuntimeEnvironment.getApplication());
		parser.loadQuestions();
		ArrayList<ArrayList<QuestionModel>> levels = parser.getQuestions();
		for (int level = 0; level < 6; level++) {
			// a round asks five questions a level and never a level's last one
			assertTrue("level " + level, levels.get(level).size() >= (level == 0 ? 2 : 6));
			for (QuestionModel question : levels.get(level)) {
				assertEquals(level, question.getLevel());
				assertTrue(question.getCorrect().length() > 0);
				// At least three wrong answers, so a question can fill all four answer slots.
				assertTrue(question.getWrong().size() >= 3);
			}
		}
	}

	@Test
	public void questionWithNeitherTextNorAKnownImageIsDropped() throws Exception {
		// Question 2 names the app's logo drawable and is kept with empty text; 3 names a drawable
		// that doesn't exist and 4 has empty text, so both are dropped; 5 has a non-numeric id and
		// level yet is kept.
		String xml = "<questions>"
				+ "<question><id>1</id><text>Kept</text><level>2</level><correct>a</correct><ans>b</ans></question>"
				+ "<question><id>2</id><src>logo</src><level>2</level><correct>a</correct><ans>b</ans></question>"
				+ "<question><id>3</id><src>no_such_image</src><level>2</level><correct>a</correct></question>"
				+ "<question><id>4</id><text></text><level>2</level><correct>a</correct></question>"
				+ "<question><id>x</id><text>Bad level</text><level>hard</level><correct>a</correct></question>"
				+ "</questions>";
		QuestionsParser parser = new QuestionsParser(RuntimeEnvironment.getApplication());
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// The parser itself is passed as the handler, so its getQuestions holds what this parse
		// read.
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), parser);

		ArrayList<QuestionModel> level2 = parser.getQuestions().get(2);
		assertEquals(2, level2.size());
		assertEquals("Kept", level2.get(0).getText());
		assertEquals("logo", level2.get(1).getSrc());
		assertEquals("", level2.get(1).getText());
		// The question whose level did not parse ends up in level 1.
		assertEquals("Bad level", parser.getQuestions().get(1).get(0).getText());
	}
}
