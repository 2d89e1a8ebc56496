/*
 * Walks the 健康 tab's food and question screens against the stub server. Hot food words lead
 * through the food search, list and detail screens, and questions are searched, opened, posted and
 * then found again by keyword. Each screen is taken with follow from the screen that started it,
 * and values filled in by network loads are awaited with waitForText rather than read at once.
 */
package net.velletix.nice.activity;

import static net.velletix.nice.AppRun.click;
import static net.velletix.nice.AppRun.follow;
import static net.velletix.nice.AppRun.tapRow;
import static net.velletix.nice.AppRun.text;
import static net.velletix.nice.AppRun.type;
import static net.velletix.nice.AppRun.waitForText;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;

/** The 健康 tab's food search and questions, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class FoodAndQuestionsTest extends AppTest {

	@Test
	public void hotFoodLeadsToItsListAndDetail() throws Exception {
		HomeActivity home = AppRun.start();
		click(home, R.id.ll_home_tab3);
		click(home, R.id.rl_health_foods);
		FoodSearchActivity search = follow(home, FoodSearchActivity.class);
		// The hot words arrive from the server, so the label is awaited before it is clicked.
		waitForText(search, R.id.tv_search_1, "香蕉");
		click(search, R.id.tv_search_1);
		FoodListsActivity list = follow(search, FoodListsActivity.class);
		tapRow(list, R.id.lv_food_list, 0);
		FoodDetailActivity detail = follow(list, FoodDetailActivity.class);
		waitForText(detail, R.id.tv_food_name, "香蕉");
		assertEquals("22 克", text(detail, R.id.tv_food_carbohydrate));
		assertEquals("0.87 微克", text(detail, R.id.tv_food_se));
	}

	@Test
	public void questionsAreFoundAskedAndAnswered() throws Exception {
		HomeActivity home = AppRun.start();
		click(home, R.id.ll_home_tab3);
		click(home, R.id.rl_health_questions);
		QuestionSearchActivity search = follow(home, QuestionSearchActivity.class);
		click(search, R.id.btn_search_question);
		// An empty keyword only toasts and opens no list.
		assertEquals("搜索关键字不能为空~", ShadowToast.getTextOfLatestToast());

		tapRow(search, R.id.lv_hot_questions, 1);
		QuestionDetailActivity hot = follow(search, QuestionDetailActivity.class);
		waitForText(hot, R.id.tv_question_title, "跑步多久才能燃脂");
		assertEquals("11-05 14:10", text(hot, R.id.tv_question_answertime));

		click(search, R.id.rl_post_question);
		QuestionPoseActivity pose = follow(search, QuestionPoseActivity.class);
		type(pose, R.id.et_question_title, "平台期怎么办");
		type(pose, R.id.et_question_descript, "体重一周没变了");
		click(pose, R.id.rl_send_question);
		// Waiting for the form to finish before searching lets the later search see the newly
		// posted question.
		AppRun.waitFor(() -> pose.isFinishing());

		type(search, R.id.et_search_question, "平台期");
		click(search, R.id.btn_search_question);
		QuestionListActivity found = follow(search, QuestionListActivity.class);
		tapRow(found, R.id.lv_question_list, 0);
		QuestionDetailActivity mine = follow(found, QuestionDetailActivity.class);
		// The detail view puts its label in front of the description, so the posted text is
		// matched with that prefix.
		waitForText(mine, R.id.tv_question_descript, "问题描述：体重一周没变了");
	}
}
