/*
 * Robolectric tests of the project list, a project's detail screen and the task menu entry that
 * leads to a task's project, using screen helpers imported from TaskTest. setUp stores three
 * projects with chosen statuses and times, plus three tasks, two of them in Home. It keeps Home
 * and the last task, Paint, for the tests. Each test starts a screen, acts through the helpers and
 * checks titles, stored status or the screen opened; tearDown calls stopAll after every test.
 */
package com.lordador.mxgtd;

import android.view.*;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lordador.mxgtd.data.*;
import com.lordador.mxgtd.ui.*;
import com.lordador.mxgtd.utils.db.DatabaseHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Arrays;

import static com.lordador.mxgtd.TaskTest.*;
import static org.junit.Assert.*;

/** Projects (issue 6): the project list, a project's tasks, and a task's 所属项目; helpers from TaskTest. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
    private RuntimeExceptionDao<ProjectData, Integer> pjDao;
    private ProjectData home;
    private TaskData paint;

    @Before
    public void setUp() {
        Screens.resetDb();
        DatabaseHelper h = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        pjDao = h.getPjDao();
        // Times and statuses are chosen so that list order by time and the hiding of status 3 can
        // both be checked.
        home = pj("Home", 1, 100L);
        pj("Work", 1, 200L);
        pj("Binned", 3, 300L);
        // paint is reassigned on each pass and ends as the last task, Paint. Gone is in Home with
        // status 3, Elsewhere has project 0, and Paint is in Home with status 1.
        for (String t : new String[]{"Gone", "Elsewhere", "Paint"}) {
            paint = new TaskData(t);
            paint.setPj_id(t.equals("Elsewhere") ? 0 : home.getId());
            paint.setStatus(t.equals("Gone") ? 3 : 1);
            h.getTkDao().create(paint);
        }
    }

    @After
    public void tearDown() {
        stopAll();
    }

    private ProjectData pj(String title, int status, long time) {
        ProjectData p = new ProjectData(title);
        p.setStatus(status);
        p.setTime(time);
        pjDao.create(p);
        return p;
    }

    private View projects() {
        // The project list view is the first child of the container.
        return ((ViewGroup) start(PjActivity.class, null).findViewById(R.id.container)).getChildAt(0);
    }

    private View pjDetails() {
        return start(ProjectDetailsActivity.class, intent(ProjectDetailsActivity.class, home));
    }

    @Test
    public void listsProjectsNotDeletedNewestFirst() {
        // Work (time 200) comes before Home (100); Binned, with status 3, is left out.
        assertEquals(Arrays.asList("Work", "Home"), titles(projects()));
    }

    @Test
    public void addCreatesProjectFromTypedTitle() {
        View lv = projects();
        action(last());
        typeIn("Garden");
        // The new project is expected at the top of the list and stored with status 1.
        assertEquals("Garden", titles(lv).get(0));
        assertEquals(1, pjDao.queryForEq("title", "Garden").get(0).getStatus());
    }

    @Test
    public void tickFinishesAndUntickRestarts() {
        View lv = projects();
        // Row 1 is Home; ticking stores status 2 and unticking restores 1.
        tick(lv, 1);
        assertEquals(2, pjDao.queryForId(home.getId()).getStatus());
        tick(lv, 1);
        assertEquals(1, pjDao.queryForId(home.getId()).getStatus());
    }

    @Test
    public void tapOpensProjectDetails() {
        assertEquals(".ui.ProjectDetailsActivity Home", opened(tap(projects(), 1)));
    }

    @Test
    public void detailsShowTitleAndTheProjectsTasks() {
        View v = pjDetails();
        assertEquals("Home", ((ProjectDetailsActivity) last()).getSupportActionBar().getTitle());
        // Only Paint is listed: Gone has status 3 and Elsewhere has no project.
        assertEquals(Arrays.asList("Paint"), titles(v));
    }

    @Test
    public void detailsTapOpensTheTask() {
        assertEquals(".ui.TaskDetailsActivity Paint", opened(tap(pjDetails(), 0)));
    }

    @Test
    public void taskMenuOpensItsProject() {
        // Menu item 3 of Paint's details opens its project, Home.
        assertEquals(".ui.ProjectDetailsActivity Home", opened(menu(details(paint, 0), 3)));
    }
}
