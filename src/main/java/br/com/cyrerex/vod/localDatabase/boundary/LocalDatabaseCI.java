package br.com.cyrerex.vod.localDatabase.boundary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.entity.Boost;
import br.com.cyrerex.vod.contentManagement.entity.ContentCounts;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;
import br.com.cyrerex.vod.contentManagement.entity.CurrentWeekPlanningChimera;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassBoost;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.SubjectChimera;
import br.com.cyrerex.vod.contentManagement.entity.Teacher;
import br.com.cyrerex.vod.contentManagement.entity.TopicChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanAssignment;
import br.com.cyrerex.vod.contentManagement.entity.WeekPlanningChimera;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;


public class LocalDatabaseCI extends SQLiteOpenHelper implements ILocalDatabaseCI {
	
	
	
    /**
     * File name the helper creates and opens in the app's database directory; the same file is
     * reused on every later start, and only DATABASE_VERSION decides whether onUpgrade runs on it.
     */
    private static final String DATABASE_NAME = "vod_database";

	
	/**
	 * Schema version handed to SQLiteOpenHelper. A stored database with a lower number goes
	 * through onUpgrade starting at its own version. Raising this to 24 also needs a case 23 in
	 * onUpgrade, because a stored version with no matching case reaches the default branch and
	 * throws IllegalStateException.
	 */
	private static final int DATABASE_VERSION = 23;
	
	
	

	 /**
	  * Subject rows keyed by slug, created in updateVersionDB16toVersionDB17; getTopic follows a
	  * topic's subject slug into this table.
	  */
	 private static final String TABLE_SUBJECT = "subject";

	 
	 /**
	  * Topic rows keyed by slug; each row may name one subject through its subjectSlug column.
	  */
	 private static final String TABLE_TOPIC = "topic";
	 
	 

	 private static final String SUBJECT_SLUG = "slug";
	 
	 
	 private static final String SUBJECT_NAME  = "name";
	 
	 
	 /**
	  * Slug of the topic's subject. updateTopicRelatedToCourseDiscipline writes NULL here when the
	  * topic arrives without a subject, while the insert path just leaves it out.
	  */
	 private static final String TOPIC_SUBJECT_SLUG = "subjectSlug";
	 
	 
	 private static final String TOPIC_SLUG = "slug";
	 
	 
	 private static final String TOPIC_NAME = "name";



	/**
	 * Boost rows keyed by slug and shared by every course; the course_boost table below is what
	 * ties a boost to a course.
	 */
	private static final String TABLE_BOOST  = "boost";
	
	
	
	
	/**
	 * Link table of course slug and boost slug with a composite key, so a pair can be stored only
	 * once and a repeated insert of it fails.
	 */
	private static final String TABLE_COURSE_BOOST = "course_boost";
	
	
	
	private static final String BOOST_SLUG = "slug";
	
	
	
	private static final String BOOST_NAME = "name";
	
	
	
	/**
	 * Stored as 1 or 0, or NULL after an update without the flag; getBoost reads 1 as true, any
	 * other number as false and NULL as unset.
	 */
	private static final String BOOST_AUTHORIZED = "authorized";
	
	
	
	private static final String COURSE_BOOST_COURSE_SLUG = "courseSlug";
	
	
	
	private static final String COURSE_BOOST_BOOST_SLUG = "boostSlug";

	/**
	 * Context kept only to open the schema script resource in loadDatabaseTableCreation.
	 */
	private final Context mHelperContext;

	 /**
	  * Handle set by onCreate and onOpen. Every insert, update and delete goes through it and is
	  * skipped while it is still null, whereas reads obtain the database through query and
	  * getWritableDatabase instead.
	  */
	 private SQLiteDatabase mDatabase; 
	
	/**
	 * Alarm id of a live class. updateLiveClassWithAlarm stores it and updateLiveClassWithoutAlarm
	 * clears it to NULL; the live-class writers also set it when the object carries one.
	 */
	private static final String MODULE_ALARM_ID = "alarmId";
	
	
	/**
	 * NULL for a lesson and set for a live class: getModule, getAllModules and
	 * getAllModulesFavorited filter on IS NULL, the live-class readers on IS NOT NULL, so this
	 * column alone decides which kind a _module row is read as.
	 */
	private static final String MODULE_TRANSMISSION_DATE = "transmissionDate";
	
	
	private static final String MODULE_TRANSMISSION_END_DATE = "transmissionEndDate";

	
	
	/**
	 * Written only by the live-class writers; updateLiveClassRelatedToCourse stores NULL when the
	 * object has none, while the insert path leaves it out.
	 */
	private static final String MODULE_STREAMING_URL = "streamingUrl";
	
	
	
	/**
	 * A non-null value makes getLiveClass and readLiveClass build a LiveClassBoost instead of a
	 * plain LiveClassChimera; the name column below is read only when this one is set.
	 */
	private static final String MODULE_SLUG_BOOST = "slugBoost";
	
	
	
	private static final String MODULE_NAME_BOOST = "nameBoost";
	
	

	private static final String MODULE_URL_TITLE = "urlTitle";
	
	
	
	/**
	 * Holds a discipline slug; readers pass it to getDiscipline to load the full discipline row.
	 */
	private static final String MODULE_DISCIPLINE_ID = "disciplineId";

	
	
	private static final String TABLE_COURSE = "course";
	
	
	
	private static final String COURSE_SLUG = "slug";
	
	
	
	private static final String COURSE_NAME = "name";
	
	
	
	private static final String COURSE_AUTHORIZED = "authorized";
	
	
	
	/**
	 * Serial of the course's current week, added in updateVersionDB13toVersionDB14; getCourses
	 * wraps it in a CurrentWeekPlanningChimera that carries only that serial.
	 */
	private static final String COURSE_CURRENT_WEEK_SERIAL = "currentWeekSerial";

	
	
	/**
	 * The four mobileMenu columns are copied as plain text between the course object and the row,
	 * with no parsing of the colour or URL values.
	 */
	private static final String COURSE_IMAGE_URL = "mobileMenuImageUrl";
	
	
	
	private static final String COURSE_BG_COLOR = "mobileMenuBgColor";
	
	
	
	private static final String COURSE_TEXT_COLOR = "mobileMenuTextColor";
	
	
	
	private static final String COURSE_DARK_TEXT_COLOR = "mobileMenuDarkTextColor";
	
	

	/**
	 * Week rows keyed by (serial, courseSlug) as created in updateVersionDB11toVersionDB12, so the
	 * same serial can be stored once per course.
	 */
	private static final String TABLE_WEEK_PLANNING = "weekplanning";
	

	
	/**
	 * Link table of course and discipline slugs keyed by that pair, with a serial giving the
	 * discipline's position in the course.
	 */
	private static final String TABLE_COURSE_DISCIPLINE = "course_discipline";
	
	
	
	private static final String COURSE_DISCIPLINE_COURSE_SLUG = "courseSlug";
	
	
	
	private static final String COURSE_DISCIPLINE_DISCIPLINE_SLUG = "disciplineSlug";
	
	
	
	/**
	 * Position of the discipline in the course: the list index from
	 * addOrUpdateDisciplinesInCourseContext, and the column getDisciplines sorts by.
	 */
	private static final String COURSE_DISCIPLINE_SERIAL = "serial";
	
	
	
	/**
	 * Lesson position inside its week. Lesson writes store it; the live-class writes pass null, so
	 * addCourseModuleRelationship leaves it unset and updateCourseModuleRelationship clears it.
	 * The not-in-list methods use this NULL to tell live-class links from lesson links.
	 */
	private static final String COURSE_MODULE_SERIAL = "serial";
	
	
	
	/**
	 * The course_module key is (courseSlug, module_id), not the week, so a module links to at most
	 * one week per course; relinking it under another week moves the row instead of adding a
	 * second one.
	 */
	private static final String COURSE_MODULE_WEEK_SERIAL = "weekSerial";
	
	
	
	private static final String COURSE_MODULE_COURSE_SLUG = "courseSlug";
	
	
	
	private static final String COURSE_MODULE_MODULE_ID = "module_id";
	
	

	/**
	 * Link table between courses and _module rows, shared by lessons and live classes of every
	 * week.
	 */
	private static final String TABLE_COURSE_MODULE = "course_module";
	
	
	/**
	 * Ordered topic list for each course and discipline pair, keyed by course, discipline and
	 * topic slug.
	 */
	private static final String TABLE_COURSE_DISCIPLINE_TOPIC = "course_discipline_topic";
	
	
	
	private static final String COURSE_DISCIPLINE_TOPIC_COURSE_SLUG = "courseSlug";
	
	
	
	private static final String COURSE_DISCIPLINE_TOPIC_DISCIPLINE_SLUG = "disciplineSlug";
	
	
	
	private static final String COURSE_DISCIPLINE_TOPIC_TOPIC_SLUG = "topicSlug";
	
	
	
	private static final String COURSE_DISCIPLINE_TOPIC_SERIAL = "serial";
	
	
	
	/**
	 * Links lessons and live classes to a course, discipline and topic, keyed by the three slugs
	 * plus module id, with serial giving their order in that context.
	 */
	private static final String TABLE_COURSE_DISCIPLINE_TOPIC_MODULE = "course_discipline_topic_module";
	
	
	
	private static final String COURSE_DISCIPLINE_TOPIC_MODULE_COURSE_SLUG = "courseSlug";
	
	
	
	private static final String COURSE_DISCIPLINE_TOPIC_MODULE_DISCIPLINE_SLUG = "disciplineSlug";
	
	
	
	private static final String COURSE_DISCIPLINE_TOPIC_MODULE_TOPIC_SLUG = "topicSlug";
	
	
	
	private static final String COURSE_DISCIPLINE_TOPIC_MODULE_MODULE_ID = "module_id";
	
	
	
	private static final String COURSE_DISCIPLINE_TOPIC_MODULE_SERIAL = "serial";
	
	
	
    private static final String USER_ID = "id";
	
	
	
	private static final String USER_NAME = "name";
	
	
	
	private static final String USER_PICTURE = "picture";
	
	
	
	private static final String USER_EMAIL = "email";
	
	
	
	private static final String USER_SUBSCRIPTION_NAME = "subscriptionName";
	
	
	
	private static final String USER_IS_SUBSCRIBER = "isSubscriber";
	
	
	
    /**
     * Added in updateVersionDB8toVersionDB9; saveLoggedUser writes it and the subscription update
     * replaces it only when a new one is given.
     */
    private static final String USER_ACCESSTOKEN = "accessToken";
	
	
    /**
     * Stored as INTEGER and read back with getLong; the code attaches no unit to it.
     */
    private static final String USER_ACCESSTOKENEXPIRESIN = "accessTokenExpiresIn";
	
	
	
	/**
	 * Holds the logged-in user: getLoggedUser reads only the first row the query returns and
	 * removeLoggedUser empties the whole table.
	 */
	private static final String TABLE_USER = "user_logged";
	
	


    private static final String MODULE_TITLE = "title";
    
    
    private static final String MODULE_TEACHER_NAME = "teacherName";
    
    
    private static final String MODULE_MODULE_DESCRIPTION = "moduleDescription";
    
    
    private static final String MODULE_VIDEO_NUMBER = "videoNumber";
    
    
    /**
     * Stored as 1 or 0. The favourite queries match the text "1", while the readers treat any
     * non-zero value as true and NULL as false.
     */
    private static final String MODULE_IS_FAVORITE = "isFavorite";
    
    
    private static final String MODULE_MATERIAL_URL = "materialUrl";

    
    private static final String MODULE_IMAGE_URL = "imageUrl";
    
    
    /**
     * Live-class watch state, 1 or 0; every reader turns NULL into false.
     */
    private static final String MODULE_IS_WATCHED_STREAMING = "isWatchedStreaming";
    
    
    
    /**
     * Read back with getDouble, unlike the percentage column below, which is read as an integer.
     */
    private static final String MODULE_PROGRESS_STREAMING = "progressStreaming";

    
    private static final String MODULE_PROGRESS_PERCENTAGE_STREAMING = "progressPercentageStreaming";
    
    
    

    
    /**
     * Shared by lessons and live classes; the transmission date column decides which readers see a
     * given row.
     */
    private static final String TABLE_MODULE = "_module";
    
    
	
	
    private static final String DISCIPLINE_NAME = "name";
    
    
	
	
    /**
     * Stores the discipline's dark text colour; getDiscipline hands it back through
     * setMobileMenuDarkTextColor.
     */
    private static final String DISCIPLINE_ALTERNATIVE_COLOR = "alternativeColor";
    
    
	
	
    /**
     * Stores the discipline's menu background colour, read back through setMobileMenuBgColor.
     */
    private static final String DISCIPLINE_BACKGROUND_COLOR = "backgroundColor";
    
    
	
	
    /**
     * Stores the discipline's menu text colour, read back through setMobileMenuTextColor.
     */
    private static final String DISCIPLINE_FONT_COLOR = "fontColor";
    
    
	
	
    private static final String DISCIPLINE_ICON_IMAGE_URL = "iconImageUrl";
	
    
    /**
     * Id column of the discipline table, filled with the discipline slug by addDiscipline and
     * matched against slugs by every discipline lookup.
     */
    private static final String DISCIPLINE__ID = "_id";
	
	
    private static final String MODULE__ID = "_id";
	
	
    private static final String TABLE_DISCIPLINE = "discipline";
    
    
	
	
	/**
	 * Links videos to modules; one video id can be linked from several modules, each link with its
	 * own order.
	 */
	private static final String TABLE_MODULE_VIDEO = "module_video";
	
	
	
	private static final String MODULE_VIDEO_MODULE_ID = "module_id";
	
	
	
	private static final String MODULE_VIDEO_VIDEO_ID = "video_id";
	
	
	
	/**
	 * Position of the video in a module, taken from its list index in addOrUpdateVideos; getVideos
	 * and the other module-video readers sort by it.
	 */
	private static final String MODULE_VIDEO_ORDER = "_order";
	
	
	
    private static final String VIDEO_TITLE = "title";
    
    
    private static final String VIDEO_VIDEO_DESCRIPTION = "videoDescription";
    
    
    
    /**
     * Despite the column name, addVideo and updateVideo store the video-id getter's value here and
     * getVideo reads it back through the matching setter.
     */
    private static final String VIDEO_URL = "url";
    
    
    
    private static final String VIDEO_IS_FREE = "isFree";
    
    
    /**
     * Stores the video's urlTitle; getVideo reads it back through setUrlTitle.
     */
    private static final String VIDEO_SHARE_LINK = "shareLink";
    
    
    
    /**
     * File name of a downloaded copy, or NULL; getNumberOfDownloadedVideosFromModule counts the
     * linked videos whose value is non-null.
     */
    private static final String VIDEO_LOCAL_PATH = "localPath";
    
    private static final String VIDEO_ID = "_id";
	
	
    private static final String TABLE_VIDEO = "video";
   
    
	
    private static final String VIDEO_PROGRESS__ID = "_id"; 
	
	
	
	/**
	 * Progress rows are looked up by this video id together with the user id, and the
	 * add-or-update path keeps one row per such pair.
	 */
	private static final String VIDEO_PROGRESS_VIDEO_ID = "video_id";  

	
	
	/**
	 * Compared against the text form of the user's id, as String.valueOf produces it, for example
	 * "42" for user 42.
	 */
	private static final String VIDEO_PROGRESS_USER_ID = "user_id";
	
	
	
    private static final String VIDEO_PROGRESS_IS_WATCHED = "isWatched"; 
	
	
	
	private static final String VIDEO_PROGRESS_PROGRESS = "progress"; 
	
	
	
	private static final String VIDEO_PROGRESS_PROGRESS_PERCENTAGE = "progressPercentage";
	
	
	private static final String TABLE_VIDEO_PROGRESS = "video_progress";
	
	
	private static final String MODULE_PROGRESS__ID = "_id"; 
	
	
	private static final String MODULE_PROGRESS_MODULE_ID = "module_id";
	
	
	private static final String MODULE_PROGRESS__USER_ID = "user_id";
	
	
	private static final String MODULE_PROGRESS_WATCHED_VIDEOS = "watchedVideos";
	
	
	private static final String MODULE_PROGRESS_LAST_WATCHED_VIDEO_ID = "lastWatchedVideoId";
	
	
	/**
	 * Module progress rows, looked up by module id and user id in every method except
	 * getUserModuleProgresses, which matches the user alone.
	 */
	private static final String TABLE_MODULE_PROGRESS = "module_progress"; 
	
	
	private static final String WEEK_PLANNING_START_DATE = "startDate";
	
	
	private static final String WEEK_PLANNING_END_DATE = "endDate";
	
	
	
	private static final String WEEK_PLANNING_SERIAL = "serial";
	
	
	
	private static final String WEEK_PLANNING_COURSE_SLUG = "courseSlug";
	

	/**
	 * Passes a null CursorFactory, so cursors are the default SQLite cursors, and the fixed name
	 * and version above.
	 */
	public LocalDatabaseCI(Context context) {
          super(context, DATABASE_NAME, null, DATABASE_VERSION);
          mHelperContext = context;
          // Opening the database here runs onCreate or onUpgrade and then onOpen, so mDatabase is
          // set before any other method can be called on this object.
          getWritableDatabase();     
    }
	 
	 

    /**
     * Runs once for a new database file. Each non-empty piece between semicolons is executed on
     * its own, because execSQL runs a single statement per call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// onCreate runs before onOpen, so the handle is stored here as well for the loop below.
    	mDatabase = db;
    	String sql = loadDatabaseTableCreation();
    	
    	// the schema script holds several statements separated by ';'
    	String[] sqls = sql.split("[;]");
    	
    	for(int i=0; i<sqls.length; i++){
    		String sqlcommand=sqls[i];
    		
    		// Skips empty pieces, such as the one left between two adjacent semicolons.
    		if(sqlcommand.length() > 0){
    			mDatabase.execSQL(sqlcommand);
    		}
    		
    	}
    }
    
    /**
     * Runs on every open, after any onCreate or onUpgrade, and refreshes the handle the writers
     * share.
     */
    @Override
    public void onOpen(SQLiteDatabase db){
    	super.onOpen(db);
    	mDatabase = db;
    }
    
     
    
     /**
      * Reads the whole schema script from the raw resource into one string. Lines are joined with
      * no separator, so the end of one line runs straight into the next; onCreate then splits the
      * text on semicolons. A read error ends the loop and the text read so far is returned.
      */
     private String loadDatabaseTableCreation(){
    	InputStream inputStream = mHelperContext.getResources().openRawResource(R.raw.vod_db);
	    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
	    StringBuilder stringBuilder = new StringBuilder();
	    try {
	      String someLine;
	      while ((someLine = bufferedReader.readLine()) != null) {
	    	  stringBuilder.append(someLine);
	      }
	    } catch (IOException e) {
	        
	    } finally {
	      try {
	    	  // Closing the reader in finally also closes the resource stream it wraps, on both
	    	  // the normal and the error path.
	    	  bufferedReader.close();
	      } catch (IOException e) {

	      }
	    }
	    return stringBuilder.toString();
    }
     
     /**
      * False until onCreate or onOpen has stored a handle; after that it reports the open state of
      * that handle.
      */
     public boolean isOpen(){
    	 if(mDatabase != null) {
    		 return mDatabase.isOpen();
    	 }
    	 else {
    		 return false;
    	 }
     }
      
     
     // Returns a cursor on its first row, or null when nothing matched.
     private Cursor query(String where, String[] selectionArgs, String[] columns, String table) {
    	 // Builds a SELECT on one table with no grouping or ordering, so a null where reads every
    	 // row, null columns read every column, and rows come in whatever order SQLite returns.
    	 // Callers read the first row at once and loop with do/while so that row is not skipped,
    	 // and they must close the cursor they receive.
    	 SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	 builder.setTables(table);    	 
    	 // Uses the helper's open database rather than mDatabase; once the file is open,
    	 // getWritableDatabase hands back that same instance.
    	 Cursor myCursor = builder.query(getWritableDatabase(),columns, where, selectionArgs, null,null,null);
    	 if(myCursor != null) { 
    		 if (!myCursor.moveToFirst()) {
    			// Closing here means an empty result never leaves a cursor open for the caller,
    			// who only sees null.
    			myCursor.close();
    	        return null;
    		 }
    	 }
    	return myCursor; 
     }
     
     /**
      * Same contract as query, plus an ascending ORDER BY on the given column. SQLite puts NULL
      * values first in that order, so for example course_module links without a serial come before
      * serial 0.
      */
     private Cursor queryWithOrderBy(String where, String[] selectionArgs, String[] columns, String table, String orderBy) {
    	 SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    	 builder.setTables(table); 
    	 Cursor myCursor = builder.query(getWritableDatabase(),columns, where, selectionArgs, null,null,orderBy);
    	 if(myCursor != null) { 
    		 if (!myCursor.moveToFirst()) {
    			myCursor.close();
    	        return null;
    		 }
    	 }
    	return myCursor; 
     }
     
    
     
     // The cases fall through so every later migration step runs as well.
     @Override
     public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	 	// Example: a database stored at version 19 enters case 19 and runs the steps 19→20,
    	 	// 20→21, 21→22 and 22→23, then breaks. newVersion is not read, so every path ends at
    	 	// 23. The default branch is reached only by a stored version with no case, which
    	 	// happens if DATABASE_VERSION is raised without adding one.
    	 	switch (oldVersion) {
    			case 1:    				
    				updateVersionDB1toVersionDB2(db);
    			case 2:
    				updateVersionDB2toVersionDB3(db);
    			case 3:
    				updateVersionDB3toVersionDB4(db);
    			case 4:
    				updateVersionDB4toVersionDB5(db);    				
    			case 5:    				
    				updateVersionDB5toVersionDB6(db);
    			case 6:
    				updateVersionDB6toVersionDB7(db);
    			case 7: 
    				updateVersionDB7toVersionDB8(db);
    			case 8:    				
    				updateVersionDB8toVersionDB9(db);
    			case 9:    				
    				updateVersionDB9toVersionDB10(db);
    			case 10:
    				updateVersionDB10toVersionDB11(db);
    			case 11:   
    				updateVersionDB11toVersionDB12(db);
    			case 12:
    				updateVersionDB12toVersionDB13(db);
    			case 13:   
    				updateVersionDB13toVersionDB14(db);
    			case 14:    				
    				updateVersionDB14toVersionDB15(db);
    			case 15:
    				updateVersionDB15toVersionDB16(db);
    			case 16:
    				updateVersionDB16toVersionDB17(db);
    			case 17:
    				updateVersionDB17toVersionDB18(db);
    			case 18:
    				updateVersionDB18toVersionDB19(db);
    			case 19:    				
    				updateVersionDB19toVersionDB20(db);
    			case 20:
    				updateVersionDB20toVersionDB21(db);
    			case 21: 
    				updateVersionDB21toVersionDB22(db);
    			case 22:
    				updateVersionDB22toVersionDB23(db);
    				// Only the last step breaks; a step for a later version has to come after this
    				// call and before the break.
    				break;
    			default:
    		        throw new IllegalStateException("onUpgrade() with unknown oldVersion" + oldVersion);
    		}
     }
     
     /**
      * Adds the module image URL column. As in every step here, the statement sits in its own try
      * so that an error, such as the column already existing, is dropped and the later steps still
      * run.
      */
     private void updateVersionDB22toVersionDB23(SQLiteDatabase db) {
 		try{
 			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_IMAGE_URL + " TEXT;");
 			} catch (Exception e){ };
     }
     
     /**
      * Adds the three live-class streaming progress columns, each in a separate try so one failing
      * ALTER does not stop the other two.
      */
     private void updateVersionDB21toVersionDB22(SQLiteDatabase db) {
  		try{
  			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_IS_WATCHED_STREAMING + " INTEGER;");
  			} catch (Exception e){ };
  		
  		try{
  			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_PROGRESS_STREAMING + " DOUBLE;");
  			} catch (Exception e){ };
  		
  		try{
  			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_PROGRESS_PERCENTAGE_STREAMING + " INTEGER;");
  			} catch (Exception e){ };
     }
     
     /**
      * Adds the serial column that orders lessons in course_module; links that existed before keep
      * NULL and therefore sort first in getLessonsCourseWeek.
      */
     private void updateVersionDB20toVersionDB21(SQLiteDatabase db) {
   		try{
   			db.execSQL("ALTER TABLE course_module ADD COLUMN serial INTEGER;");
   			} catch (Exception e){ };
     }
     
     /**
      * Adds the boost name and slug columns to _module and creates the boost and course_boost
      * tables used by getBoosts and addOrUpdateBoosts.
      */
     private void updateVersionDB19toVersionDB20(SQLiteDatabase db) {
    	 try{
   			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_NAME_BOOST + " TEXT;");
   			} catch (Exception e){ };
   			
   			try{
       			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_SLUG_BOOST + " TEXT;");
       			} catch (Exception e){ };
       			
       		try{
           		     			
           			// The boost slug is the primary key, so hasBoost decides between insert and
           			// update by slug alone.
           			db.execSQL(
           					"CREATE TABLE " + TABLE_BOOST  + " ("+ 
           					BOOST_SLUG + " TEXT PRIMARY KEY," +
           					BOOST_NAME + " TEXT," +
           					BOOST_AUTHORIZED + " INTEGER" +
           					");");
           						
           			} catch (Exception e){ };
       			
       		// The composite key makes a repeated course and boost pair fail to insert, which keeps
       		// updateBoost's unconditional call to addCourseBoostRelationship from adding a second
       		// link.
       		try{
               			db.execSQL(
               					"CREATE TABLE " + TABLE_COURSE_BOOST +
               					" ( " +
               					COURSE_BOOST_COURSE_SLUG + "  TEXT" + "," +
               					COURSE_BOOST_BOOST_SLUG  + " TEXT"+
               					", PRIMARY KEY ( " + COURSE_BOOST_COURSE_SLUG + ", " + COURSE_BOOST_BOOST_SLUG + " )" +
               					");");
           	}catch (Exception e){ };
     }
     
     /**
      * Adds the live-class columns: streaming URL, start and end of transmission and alarm id.
      * From here on a non-null transmission date is what marks a live class.
      */
     private void updateVersionDB18toVersionDB19(SQLiteDatabase db) {
   		try{
   			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_STREAMING_URL + " TEXT;");
   			} catch (Exception e){ };
   			
   			try{
       			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_TRANSMISSION_DATE + " TEXT;");
       			} catch (Exception e){ };
       			
       		try{
           			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_TRANSMISSION_END_DATE + " TEXT;");
           			} catch (Exception e){ };
           			
       		try{
               			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_ALARM_ID + " INTEGER;");
               			} catch (Exception e){ };
     }
     
     /**
      * Creates the course, discipline, topic and module link table read by
      * getLessonCourseDisciplineTopicContext; the module id column is TEXT like the _module ids it
      * points to.
      */
     private void updateVersionDB17toVersionDB18(SQLiteDatabase db) {
 		try{
 			db.execSQL(
 					"CREATE TABLE " + TABLE_COURSE_DISCIPLINE_TOPIC_MODULE +
 					" ( " +
 					COURSE_DISCIPLINE_TOPIC_MODULE_COURSE_SLUG + "  TEXT" + "," +
 					COURSE_DISCIPLINE_TOPIC_MODULE_DISCIPLINE_SLUG + " TEXT" + "," +  
 					COURSE_DISCIPLINE_TOPIC_MODULE_TOPIC_SLUG + " TEXT" + "," +
 					COURSE_DISCIPLINE_TOPIC_MODULE_MODULE_ID + " TEXT" + "," +
 					COURSE_DISCIPLINE_TOPIC_MODULE_SERIAL  + " INTEGER"+
 					", PRIMARY KEY ( " + COURSE_DISCIPLINE_TOPIC_MODULE_COURSE_SLUG + 
 					", " + COURSE_DISCIPLINE_TOPIC_MODULE_DISCIPLINE_SLUG +
 					", " + COURSE_DISCIPLINE_TOPIC_MODULE_TOPIC_SLUG +
 					", " + COURSE_DISCIPLINE_TOPIC_MODULE_MODULE_ID +
 					" )" +
 					");");
 			} catch (Exception e){ };
     }
     
     /**
      * Creates the subject and topic tables and the course, discipline and topic link table, each
      * in its own try.
      */
     private void updateVersionDB16toVersionDB17(SQLiteDatabase db) {
 		try{
 			db.execSQL(
 					"CREATE TABLE " + TABLE_SUBJECT  + " ( "+ 
 					SUBJECT_SLUG + " TEXT PRIMARY KEY, " +
 					SUBJECT_NAME + " TEXT" +
 					");");
 			} catch (Exception e){ };
 			
 			try{
 				db.execSQL(
 						"CREATE TABLE " + TABLE_TOPIC  + " ( " + 
 						TOPIC_SLUG + " TEXT PRIMARY KEY, " +
 						TOPIC_NAME + " TEXT, " +
 						TOPIC_SUBJECT_SLUG + " TEXT" +
 						");");
 				} catch (Exception e){ };
 				
 				try{
 					db.execSQL(
 							"CREATE TABLE " + TABLE_COURSE_DISCIPLINE_TOPIC  	+ 
 							" ( "     + 
 							COURSE_DISCIPLINE_TOPIC_COURSE_SLUG + "  TEXT"     + "," +
 							COURSE_DISCIPLINE_TOPIC_DISCIPLINE_SLUG      + " TEXT"     + "," +  
 							COURSE_DISCIPLINE_TOPIC_TOPIC_SLUG      + " TEXT"     + "," +
 							COURSE_DISCIPLINE_TOPIC_SERIAL  + " INTEGER"+
 							", PRIMARY KEY ( "     + COURSE_DISCIPLINE_TOPIC_COURSE_SLUG + 
 							", " + COURSE_DISCIPLINE_TOPIC_DISCIPLINE_SLUG +
 							", " + COURSE_DISCIPLINE_TOPIC_TOPIC_SLUG + " )" +
 							");");
 					} catch (Exception e){ };
     }
     
     /**
      * Makes no schema change.
      */
     private void updateVersionDB15toVersionDB16(SQLiteDatabase db) {
     }
     
     /**
      * Adds the discipline icon column and creates the course_discipline link table keyed by
      * course and discipline slug.
      */
     private void updateVersionDB14toVersionDB15(SQLiteDatabase db) {
    	 try{
     			db.execSQL("ALTER TABLE " + TABLE_DISCIPLINE + " ADD COLUMN " + DISCIPLINE_ICON_IMAGE_URL + " TEXT;");
     		} catch (Exception e){ };
     		try{
     			db.execSQL(
     					"CREATE TABLE " + TABLE_COURSE_DISCIPLINE    + 
     					" ( "     + 
     					COURSE_DISCIPLINE_COURSE_SLUG + "  TEXT"     + "," +
     					COURSE_DISCIPLINE_DISCIPLINE_SLUG      + " TEXT"     + "," +  
     					COURSE_DISCIPLINE_SERIAL  + " INTEGER"+
     					", PRIMARY KEY ( "     + COURSE_DISCIPLINE_COURSE_SLUG + ", " + COURSE_DISCIPLINE_DISCIPLINE_SLUG + " )" +
     					");");
     		} catch (Exception e){ };
     	
     }
     
     /**
      * Adds the current week column to course and creates course_module keyed by course and
      * module; its serial column only arrives in updateVersionDB20toVersionDB21.
      */
     private void updateVersionDB13toVersionDB14(SQLiteDatabase db) {
    	 try{
     			db.execSQL("ALTER TABLE " + TABLE_COURSE + " ADD COLUMN " + COURSE_CURRENT_WEEK_SERIAL + " INTEGER;");
     		} catch (Exception e){ };
     		try{
     			db.execSQL(
     					"CREATE TABLE " + TABLE_COURSE_MODULE  	+ " ( " +
     					COURSE_MODULE_COURSE_SLUG + "  TEXT" + "," +
     					COURSE_MODULE_MODULE_ID      + " TEXT"     + "," +  
     					COURSE_MODULE_WEEK_SERIAL      + " INTEGER"  +
     					", PRIMARY KEY ( "     + COURSE_MODULE_COURSE_SLUG + ", " + COURSE_MODULE_MODULE_ID + " )" +
     					");");
     		} catch (Exception e){ };
     }
     
     /**
      * Makes no schema change.
      */
     private void updateVersionDB12toVersionDB13(SQLiteDatabase db) {
  		
     }
     
     /**
      * Adds the module discipline column and creates the course and weekplanning tables with the
      * keys the insert-only writers in addCourse run into.
      */
     private void updateVersionDB11toVersionDB12(SQLiteDatabase db) {
  		try{
  			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_DISCIPLINE_ID + " TEXT;");
  			} catch (Exception e){ };
  			try{
  				db.execSQL(
  						"CREATE TABLE " + TABLE_COURSE  	+ " ("	+ 
  						COURSE_SLUG      + " TEXT PRIMARY KEY," +
  						COURSE_NAME       + " TEXT," +
  						COURSE_AUTHORIZED      + " INTEGER," +
  						COURSE_IMAGE_URL        + " TEXT," +
  						COURSE_BG_COLOR + " TEXT," +
  						COURSE_TEXT_COLOR + " TEXT," +
  						COURSE_DARK_TEXT_COLOR + " TEXT" +
  						");");
  				} catch (Exception e){ };
  				try{
  					db.execSQL(
  							"CREATE TABLE " + TABLE_WEEK_PLANNING 		+ " (" +
  							WEEK_PLANNING_SERIAL      + " INTEGER"     + "," +
  							WEEK_PLANNING_COURSE_SLUG + " TEXT"        + "," +
  							WEEK_PLANNING_START_DATE  + " TEXT"        + "," +
  							WEEK_PLANNING_END_DATE    + " TEXT"        +
  							",PRIMARY KEY ("     + WEEK_PLANNING_SERIAL + ", " + WEEK_PLANNING_COURSE_SLUG + ") " +
  							");");
  				} catch (Exception e){ };
     }
     
     /**
      * Adds the module urlTitle column read back into setUrlTitle.
      */
     private void updateVersionDB10toVersionDB11(SQLiteDatabase db) {   	 
  		try{
  			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_URL_TITLE + " TEXT;");
  			} catch (Exception e){ };
  		
     }
     
     /**
      * Adds the module material URL column.
      */
     private void updateVersionDB9toVersionDB10(SQLiteDatabase db) {
    	 
  		try{
  			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_MATERIAL_URL + " TEXT;");
  			} catch (Exception e){ };
  		
     }
     
     
     /**
      * Adds the token and expiry columns to the logged-in user table, each in its own try.
      */
     private void updateVersionDB8toVersionDB9(SQLiteDatabase db) {
    	 
   		try{
   			db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + USER_ACCESSTOKEN + " TEXT;");
   			} catch (Exception e){ };
   		try{
   			db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + USER_ACCESSTOKENEXPIRESIN + " INTEGER;");
   			} catch (Exception e){ };
   			
     }
     
     /**
      * Makes no schema change.
      */
     private void updateVersionDB7toVersionDB8(SQLiteDatabase db) {

     }
     
     private void updateVersionDB6toVersionDB7(SQLiteDatabase db) {
     		
     }
     
     /**
      * Adds the favourite flag to _module; rows from before keep NULL, which every reader turns
      * into false.
      */
     private void updateVersionDB5toVersionDB6(SQLiteDatabase db) {
   		try{
   			db.execSQL("ALTER TABLE " + TABLE_MODULE + " ADD COLUMN " + MODULE_IS_FAVORITE + " INTEGER;");
   			} catch (Exception e){ };
     }
     
       
     private void updateVersionDB4toVersionDB5(SQLiteDatabase db) {
     }
     
     private void updateVersionDB3toVersionDB4(SQLiteDatabase db) {
     }
     
     public void updateVersionDB2toVersionDB3(SQLiteDatabase db) {
    	 
    }
     
     private void updateVersionDB1toVersionDB2(SQLiteDatabase db) {
    	
     }
   
     
     /**
      * Returns the disciplines linked to the course in course_discipline, in serial order, or null
      * when the course has none or a query throws. Each linked slug is resolved through
      * getDiscipline, and a slug with no discipline row adds a null entry to the list.
      */
     @Override
     public ArrayList<DisciplineChimera> getDisciplines(String courseSlug) {
 			ArrayList<DisciplineChimera> disciplines = null;
 			try {
 				String selection = COURSE_DISCIPLINE_COURSE_SLUG + " = ?";
 				String[] selectionArgs = {courseSlug};
 				Cursor courseDisciplineCursor = queryWithOrderBy(selection, selectionArgs, null, TABLE_COURSE_DISCIPLINE,  COURSE_DISCIPLINE_SERIAL);
 				if (courseDisciplineCursor != null) {
 					disciplines = new ArrayList<DisciplineChimera>();
 					do {
 						String disciplineSlug;
 						int index = 0;
 						index = courseDisciplineCursor.getColumnIndex(COURSE_DISCIPLINE_DISCIPLINE_SLUG);
 						if (!courseDisciplineCursor.isNull(index)){				
 							disciplineSlug = courseDisciplineCursor.getString(index);
 							DisciplineChimera discipline = getDiscipline(disciplineSlug);
 							disciplines.add(discipline);
 						}
 					} while (courseDisciplineCursor.moveToNext());
 				courseDisciplineCursor.close();
 				}	
 			}
 			catch (Exception e){};
 		return disciplines;
     }
     
     
     /**
      * Reads every course row, in the order SQLite returns them, and fills each one with its week
      * plannings and boosts by slug. Returns null when there are no courses or something throws.
      * An authorized value other than 0 or 1 leaves the flag unset, and a NULL current week serial
      * leaves no current week planning.
      */
     @Override
     public ArrayList<CourseChimera> getCourses() {
    	ArrayList<CourseChimera> courses = null;
    	try {
    		Cursor courseCursor = query(null, null, null, TABLE_COURSE);
    		if (courseCursor != null) {
        		courses = new ArrayList<CourseChimera>();
    			do {
    				CourseChimera course = new CourseChimera();
					String courseSlug;
					int index = 0;
					
					index = courseCursor.getColumnIndex(COURSE_SLUG);
					if (!courseCursor.isNull(index)){				
						courseSlug = courseCursor.getString(index);
						course.setSlug(courseSlug);
					}
					
					index = courseCursor.getColumnIndex(COURSE_NAME);
					if (!courseCursor.isNull(index)){				
						String courseName = courseCursor.getString(index);
						course.setName(courseName);
					}
					
					index = courseCursor.getColumnIndex(COURSE_IMAGE_URL);
					if (!courseCursor.isNull(index)){				
						String courseMobileMenuImageUrl = courseCursor.getString(index);
						course.setMobileMenuImageUrl(courseMobileMenuImageUrl);
					}
					
					index = courseCursor.getColumnIndex(COURSE_BG_COLOR);
					if (!courseCursor.isNull(index)){				
						String courseMobileMenuBgColor = courseCursor.getString(index);
						course.setMobileMenuBgColor(courseMobileMenuBgColor);
					}
					
					index = courseCursor.getColumnIndex(COURSE_TEXT_COLOR);
					if (!courseCursor.isNull(index)){				
						String courseMobileMenuTextColor = courseCursor.getString(index);
						course.setMobileMenuTextColor(courseMobileMenuTextColor);
					}
					
					index = courseCursor.getColumnIndex(COURSE_DARK_TEXT_COLOR);
					if (!courseCursor.isNull(index)){				
						String courseMobileMenuDarkTextColor = courseCursor.getString(index);
						course.setMobileMenuDarkTextColor(courseMobileMenuDarkTextColor);
					}
					
					// Stored as 1 or 0 by addCourse; a value of 2, for example, matches neither
					// branch and the course's flag stays unset.
					index = courseCursor.getColumnIndex(COURSE_AUTHORIZED);
					if (!courseCursor.isNull(index)){				
						Integer courseAuthorized = courseCursor.getInt(index);
						if (courseAuthorized == 0){
							course.setAuthorized(false);
						} else if (courseAuthorized == 1){
							course.setAuthorized(true);
						}
					}
					
					index = courseCursor.getColumnIndex(COURSE_CURRENT_WEEK_SERIAL);
					if (!courseCursor.isNull(index)){				
						Integer courseCurrentWeekSerial = courseCursor.getInt(index);
						CurrentWeekPlanningChimera courseCurrentWeekPlanning = new CurrentWeekPlanningChimera();
						courseCurrentWeekPlanning.setSerial(courseCurrentWeekSerial);
						course.setCurrentWeekPlanning(courseCurrentWeekPlanning);
					}
									
					// Only a course with a slug gets plannings and boosts, since both lookups are
					// keyed by the slug.
					if (course.getSlug() != null){
						course.setWeekPlannings(getWeekPlannings(course.getSlug()));
						course.setBoosts(getBoosts(course.getSlug()));
					}
					courses.add(course);
				} while (courseCursor.moveToNext());
    			courseCursor.close();
    		}
    	}
    	catch (Exception e){};
    	
    	return courses;
     }
     
     
     /**
      * Unlike getWeekPlannings, this returns an empty list rather than null when the slug is null
      * or the course has no boosts. Linked boost slugs with no boost row are left out.
      */
     private ArrayList<Boost> getBoosts(String courseSlug){
     	
     	
     	ArrayList<Boost> boosts = new ArrayList<Boost>();
     	
     	if(courseSlug != null) {
     		try {
     		String selection = COURSE_BOOST_COURSE_SLUG + " = ?";
     		String[] selectionArgs = {courseSlug};
     		Cursor courseBoostCursor = query(selection, selectionArgs, null, TABLE_COURSE_BOOST);
     		
     			if (courseBoostCursor != null) {
     				do {
     					String boostSlug;
     					int index = 0;

     					index = courseBoostCursor.getColumnIndex(COURSE_BOOST_BOOST_SLUG);
     					if (!courseBoostCursor.isNull(index)){				
     						boostSlug = courseBoostCursor.getString(index);
     						
     						Boost boost = getBoost(boostSlug);
     						if(boost != null) {
     							boosts.add(boost);
     						}
     						
     					}
     				}while (courseBoostCursor.moveToNext());
     				courseBoostCursor.close();
     			}
     		} catch (Exception e){};
     	}
     		
     	return boosts;
     		
     }
     
     /**
      * Returns null for a null or unknown slug. Authorized is true only for a stored 1; any other
      * number gives false and NULL leaves it unset. The slug comes from the argument, not from the
      * row.
      */
     private Boost getBoost(String boostSlug){
     	Boost boost = null;
     	if(boostSlug != null) {
     		String selection = BOOST_SLUG + " = ?";
     		
     		try {
     			String[] selectionArgs = {boostSlug};
     			Cursor boostCursor = query(selection, selectionArgs, null, TABLE_BOOST);
     			if (boostCursor != null) {
     				boost = new Boost();
     				boost.setSlug(boostSlug);
     				
     				int index = 0;
     			
     				index = boostCursor.getColumnIndex(BOOST_AUTHORIZED);
     				if (!boostCursor.isNull(index)){				
     					Integer boostAuthorized = boostCursor.getInt(index);
     					if (boostAuthorized == 1){
     						boost.setAuthorized(true);
     					}else{
     						boost.setAuthorized(false);
     					}
     				}
     			
     				index = boostCursor.getColumnIndex(BOOST_NAME);
     				if (!boostCursor.isNull(index)){				
     					String boostName = boostCursor.getString(index);
     					boost.setName(boostName);
     				}
     				boostCursor.close();
     			}
     		}catch (Exception e){};
     	}
     		return boost;
     }

     
     
     /**
      * Returns null for a null slug or a course with no weeks. No ORDER BY is given, so the weeks
      * are not sorted by serial.
      */
     private ArrayList<WeekPlanningChimera> getWeekPlannings(String courseSlug){
		 ArrayList<WeekPlanningChimera> weekPlannings = null;
		 if(courseSlug != null) {
			 try {
    			String selection = WEEK_PLANNING_COURSE_SLUG + " = ?";
		    	String[] selectionArgs = {courseSlug};
		    	Cursor weekPlanningCursor = query(selection, selectionArgs, null, TABLE_WEEK_PLANNING);
		    	
		    	if (weekPlanningCursor != null) {
		    		weekPlannings = new ArrayList<WeekPlanningChimera>();
		    		do {
						WeekPlanningChimera weekPlanning = new WeekPlanningChimera();
						int index = 0;
						
						index = weekPlanningCursor.getColumnIndex(WEEK_PLANNING_SERIAL);
						if (!weekPlanningCursor.isNull(index)){				
							Integer weekPlanningSerial = weekPlanningCursor.getInt(index);
							weekPlanning.setSerial(weekPlanningSerial);
						}
						
						index = weekPlanningCursor.getColumnIndex(WEEK_PLANNING_START_DATE);
						if (!weekPlanningCursor.isNull(index)){				
							String weekPlanningStartDate = weekPlanningCursor.getString(index);
							weekPlanning.setStartDate(weekPlanningStartDate);
						}
						
						index = weekPlanningCursor.getColumnIndex(WEEK_PLANNING_END_DATE);
						if (!weekPlanningCursor.isNull(index)){				
							String weekPlanningEndDate = weekPlanningCursor.getString(index);
							weekPlanning.setEndDate(weekPlanningEndDate);
						}
						
						weekPlannings.add(weekPlanning);
					} while (weekPlanningCursor.moveToNext());
		    		weekPlanningCursor.close();
		    	}
			 } catch (Exception e){};
		 }
     	return weekPlannings;
     	
     }
     
     
     /**
      * Upserts each discipline without touching any course link; a null or empty list does
      * nothing.
      */
     private void addOrUpdateDisciplines(ArrayList<DisciplineChimera> disciplineList){
 		if(disciplineList != null) {
 			if(disciplineList.size() > 0) {
 				for (DisciplineChimera discipline : disciplineList) {
 					addOrUpdateDiscipline(discipline);
 				}
 			}
 		}
 		
     }

     
     /**
      * Picks insert or update by whether a discipline row already has the object's slug; a null
      * discipline is ignored.
      */
     private void addOrUpdateDiscipline(DisciplineChimera discipline){
		
 			if(discipline != null) {
     			if(!hasDiscipline(discipline)) {
     				addDiscipline(discipline);
     			} else {
     				updateDiscipline(discipline);
     			}	
 			}
 		
     }

     
     /**
      * Overwrites every stored field: a field missing from the object is written as NULL, unlike
      * addDiscipline, which leaves it out. Matches on the id column, which holds the slug. Returns
      * true only when a row changed, so an unknown slug or a null handle gives false and
      * updateDisciplineRelatedToCourse then writes no course link.
      */
     private boolean updateDiscipline(DisciplineChimera discipline) {
     	boolean result = false;
         if(discipline != null) {
        	 if(discipline.getSlug() != null) {
        		String where = DISCIPLINE__ID + " = ?";
        		String[] selectionArgs = {discipline.getSlug()};
                ContentValues initialValues = new ContentValues();
                
                if(discipline.getName() != null) {
                	initialValues.put(DISCIPLINE_NAME, discipline.getName());    
                } else {
            		initialValues.putNull(DISCIPLINE_NAME);
            	} 
                // Dark text colour goes to alternativeColor, background to backgroundColor and
                // text colour to fontColor; getDiscipline reverses the same mapping.
                if(discipline.getMobileMenuDarkTextColor() != null) {
                	initialValues.put(DISCIPLINE_ALTERNATIVE_COLOR, discipline.getMobileMenuDarkTextColor());
                } else {
            		initialValues.putNull(DISCIPLINE_ALTERNATIVE_COLOR); 
            	}
                if(discipline.getMobileMenuBgColor() != null) {
                	initialValues.put(DISCIPLINE_BACKGROUND_COLOR, discipline.getMobileMenuBgColor()); 
                } else {
            		initialValues.putNull(DISCIPLINE_BACKGROUND_COLOR); 
            	}
                if(discipline.getMobileMenuTextColor() != null) {
                	initialValues.put(DISCIPLINE_FONT_COLOR, discipline.getMobileMenuTextColor());
                } else {
            		initialValues.putNull(DISCIPLINE_FONT_COLOR); 
            	}
                if(discipline.getIconImageUrl() != null) {
                	initialValues.put(DISCIPLINE_ICON_IMAGE_URL, discipline.getIconImageUrl());    	
                } else {
            		initialValues.putNull(DISCIPLINE_ICON_IMAGE_URL); 
            	}
                
                if(mDatabase != null) { 
                	if(mDatabase.update(TABLE_DISCIPLINE, initialValues, where, selectionArgs) > 0) {
                		result = true;
                	}
                	else {
                		result = false;
                	}
                	
                }
        	 }
         }
 		return result;
     }

     
     /**
      * Inserts the non-null fields and returns the slug when the insert succeeded, otherwise null.
      * SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be stored, for
      * example when the id already exists.
      */
     private String addDiscipline(DisciplineChimera discipline) {
     	String disciplineSlug = null;
     	long id = -1;
         if(discipline != null) {
        	 ContentValues initialValues = new ContentValues();
        	 if(discipline.getSlug() != null) {
        		 initialValues.put(DISCIPLINE__ID, discipline.getSlug());
        	 }
        	 if(discipline.getName() != null) {
        		 initialValues.put(DISCIPLINE_NAME, discipline.getName());
        	 }
        	 if(discipline.getMobileMenuDarkTextColor() != null) {
        		 initialValues.put(DISCIPLINE_ALTERNATIVE_COLOR, discipline.getMobileMenuDarkTextColor());
        	 }
        	 if(discipline.getMobileMenuBgColor() != null) {
        		 initialValues.put(DISCIPLINE_BACKGROUND_COLOR, discipline.getMobileMenuBgColor());
        	 }
        	 if(discipline.getMobileMenuTextColor() != null) {
        		 initialValues.put(DISCIPLINE_FONT_COLOR, discipline.getMobileMenuTextColor());
        	 }
        	 if(discipline.getIconImageUrl() != null) {
        		 initialValues.put(DISCIPLINE_ICON_IMAGE_URL, discipline.getIconImageUrl());
        	 }
        	 
        	 if(mDatabase != null) { 
        		 id = mDatabase.insert(TABLE_DISCIPLINE, null, initialValues);
        		 
        	 }
         }
         // Example: an insert that returns row id 7 passes this check and the slug is returned; -1
         // returns null. With no discipline, id stays -1 and the check is false.
         if (id > -1) {
        	 disciplineSlug = discipline.getSlug();
         }
     	return disciplineSlug;
     }
   
     
     /**
      * True only when query found a discipline row whose id is the object's slug. A null
      * discipline, or any failure in the lookup, leaves the result false.
      */
     private boolean hasDiscipline(DisciplineChimera discipline){
     	boolean hasDiscipline = false;
     	try {
     			String where = DISCIPLINE__ID + " = ?";
     			String[] selectionArgs = {discipline.getSlug()};
                Cursor localCursor = query(where,selectionArgs,null,TABLE_DISCIPLINE);
                
                if(localCursor != null)
                	hasDiscipline = true;
                else
                	hasDiscipline = false;
                localCursor.close();
         } catch (Exception e){};
         
         return hasDiscipline;
     }
     
     
     
     
        
    /**
     * Reads one lesson: the id must match a row whose transmissionDate is NULL, so a live class
     * with the same id gives null. The discipline is loaded by slug and progress through
     * getModuleProgress. If something throws after the object is created, the partly filled module
     * is still returned.
     */
    @Override
    public ModuleChimera getModule(String module_id, Long user_id)
    {
		ModuleChimera module = null;
	    if(module_id != null) {
	    	String selection = MODULE__ID + " = ? AND " + MODULE_TRANSMISSION_DATE + " IS NULL";
    		
    		try {
    			String[] selectionArgs = {module_id};
				Cursor moduleCursor = query(selection, selectionArgs, null, TABLE_MODULE);
					if (moduleCursor != null) {
		    			module = new ModuleChimera();
						module.set_id(module_id);
						
						int index = 0;
				        
				        index = moduleCursor.getColumnIndex(MODULE_TITLE);
						if (!moduleCursor.isNull(index)){				
							String moduleTitle = moduleCursor.getString(index);
							module.setName(moduleTitle);
					    }
						
				        index = moduleCursor.getColumnIndex(MODULE_MODULE_DESCRIPTION);
				        if (!moduleCursor.isNull(index)){				
				        	String moduleDescription = moduleCursor.getString(index);
				        	module.setDescription(moduleDescription);
						}
						
				        // Only the video count is kept from the stored counts; any other
				        // ContentCounts field stays unset.
				        index = moduleCursor.getColumnIndex(MODULE_VIDEO_NUMBER);
				        if (!moduleCursor.isNull(index)){				
				        	Integer moduleVideoNumber = moduleCursor.getInt(index);
				        	ContentCounts moduleContentCounts = new ContentCounts();
				        	moduleContentCounts.setVideos(moduleVideoNumber);
				        	module.setContentCounts(moduleContentCounts);
						} 
						
				        index = moduleCursor.getColumnIndex(MODULE_TEACHER_NAME);
				        if (!moduleCursor.isNull(index)){				
				        	String moduleTeacherName = moduleCursor.getString(index);
				        	Teacher moduleTeacher = new Teacher();
				        	moduleTeacher.setName(moduleTeacherName);
				        	module.setTeacher(moduleTeacher);
						}
				        
				        // NULL is read as false and any non-zero value as true, so a stored 2
				        // would also read as a favourite.
				        index = moduleCursor.getColumnIndex(MODULE_IS_FAVORITE);
				        if (!moduleCursor.isNull(index)){				
				        	Integer moduleIsFavorite = moduleCursor.getInt(index);
				        	module.setFavorite(moduleIsFavorite == 0 ? false : true);
						}
				        else {
				        	module.setFavorite(false);
				        }
				        
				        
				        index = moduleCursor.getColumnIndex(MODULE_MATERIAL_URL);
				        if (!moduleCursor.isNull(index)){				
				        	String moduleMaterialUrl = moduleCursor.getString(index);
				        	module.setMaterialUrl(moduleMaterialUrl);
						}
				        
				        index = moduleCursor.getColumnIndex(MODULE_IMAGE_URL);
				        if (!moduleCursor.isNull(index)){				
				        	String moduleImageUrl = moduleCursor.getString(index);
				        	module.setImageUrl(moduleImageUrl);
						}
				        
				        index = moduleCursor.getColumnIndex(MODULE_URL_TITLE);
				        if (!moduleCursor.isNull(index)){				
				        	String moduleUrlTitle = moduleCursor.getString(index);
				        	module.setUrlTitle(moduleUrlTitle);
						}	
				        
				        index = moduleCursor.getColumnIndex(MODULE_DISCIPLINE_ID);
				        if (!moduleCursor.isNull(index)){				
				        	String moduleDisciplineId = moduleCursor.getString(index);
				        	module.setDiscipline(getDiscipline(moduleDisciplineId));
						}
				        
				        // With a null user_id getModuleProgress returns null, so the module then
				        // carries no progress.
				        module.setProgress(getModuleProgress(module_id, user_id));
				                
				        
                        moduleCursor.close();
					}
    		} catch (Exception e){};
	    }
		return module;
    }
    
    
	/**
	 * Returns the live classes linked to this course week, in course_module row order since no
	 * ORDER BY is given, or null when no link matches. Links to lessons are dropped because
	 * getLiveClass reads only rows with a transmission date. String.valueOf turns a null week
	 * serial into the text null, which matches no stored week serial.
	 */
	@Override
	public ArrayList<LiveClassChimera> getLiveClassesCourseWeek(String courseSlug, Integer weekPlanningSerial, Long user_id)
    {	
		ArrayList<LiveClassChimera> liveClasses = null;
		try {
			String selection = COURSE_MODULE_COURSE_SLUG + " = ? AND " + COURSE_MODULE_WEEK_SERIAL + "=?";
			String[] selectionArgs = {courseSlug, String.valueOf(weekPlanningSerial)};
			Cursor courseLiveClassCursor = query(selection, selectionArgs,	null, TABLE_COURSE_MODULE);
			if (courseLiveClassCursor != null) {
				liveClasses = new ArrayList<LiveClassChimera>();
				do {
					String liveClass_id;
					int index = 0;
					index = courseLiveClassCursor.getColumnIndex(COURSE_MODULE_MODULE_ID);
					if (!courseLiveClassCursor.isNull(index)){				
						liveClass_id = courseLiveClassCursor.getString(index);
						LiveClassChimera liveClass = getLiveClass(liveClass_id, user_id);
						if(liveClass != null) {
							liveClasses.add(liveClass);
						}
					}
				} while (courseLiveClassCursor.moveToNext());
				courseLiveClassCursor.close();
			}
		} catch (Exception e){};
		
		return liveClasses;
    }
    
	/**
	 * Reads one live class: the row must have a non-null transmissionDate. The columns read are
	 * the ones readLiveClass reads, but the id comes from the argument. A null id or an unknown
	 * row gives null.
	 */
	@Override
	public LiveClassChimera getLiveClass(String liveClass_id, Long user_id)
    {
	    LiveClassChimera liveClass = null;
	    
		try{
		    if(liveClass_id != null) {
		    	String selection = MODULE__ID + " = ? AND " + MODULE_TRANSMISSION_DATE + " IS NOT NULL";
	    		String[] selectionArgs = {liveClass_id};
				Cursor moduleCursor = query(selection, selectionArgs,	null, TABLE_MODULE);
					if (moduleCursor != null) {
						
						LiveClassBoost liveClassBoost = null;
						
						int index = 0;
			        	   
						// The boost slug decides the returned type; the boost name is read only
						// when a slug is present, so a row with a name and no slug gives a plain
						// live class.
						index = moduleCursor.getColumnIndex(MODULE_SLUG_BOOST);
						if (!moduleCursor.isNull(index)){		
							liveClassBoost = new LiveClassBoost();
							String moduleSlugBoost = moduleCursor.getString(index);
							liveClassBoost.setSlugBoost(moduleSlugBoost);
							
							index = moduleCursor.getColumnIndex(MODULE_NAME_BOOST);
							if (!moduleCursor.isNull(index)) {
								String moduleNameBoost = moduleCursor.getString(index);
								liveClassBoost.setNameBoost(moduleNameBoost);
								
							}
							
			    		}
						
						if(liveClassBoost != null) {
							liveClass = liveClassBoost;
						}
						else {
							liveClass = new LiveClassChimera();
						}
						
						liveClass.set_id(liveClass_id);
							   
				        index = moduleCursor.getColumnIndex(MODULE_TITLE);
						if (!moduleCursor.isNull(index)){				
							String liveClassTitle = moduleCursor.getString(index);
							liveClass.setName(liveClassTitle);
					    }
						
				        index = moduleCursor.getColumnIndex(MODULE_MODULE_DESCRIPTION);
				        if (!moduleCursor.isNull(index)){				
				        	String liveClassDescription = moduleCursor.getString(index);
				        	liveClass.setDescription(liveClassDescription);
						}

				        index = moduleCursor.getColumnIndex(MODULE_VIDEO_NUMBER);
				        if (!moduleCursor.isNull(index)){				
				        	Integer liveClassVideoNumber = moduleCursor.getInt(index);
				        	ContentCounts liveClassContentCounts = new ContentCounts();
				        	liveClassContentCounts.setVideos(liveClassVideoNumber);
				        	liveClass.setContentCounts(liveClassContentCounts);
						} 
				        
				        index = moduleCursor.getColumnIndex(MODULE_TEACHER_NAME);
				        if (!moduleCursor.isNull(index)){				
				        	String liveClassTeacherName = moduleCursor.getString(index);
				        	Teacher liveClassTeacher = new Teacher();
				        	liveClassTeacher.setName(liveClassTeacherName);
				        	liveClass.setTeacher(liveClassTeacher);
						}
					
				        index = moduleCursor.getColumnIndex(MODULE_IS_FAVORITE);
				        if (!moduleCursor.isNull(index)){				
				        	Integer liveClassIsFavorite = moduleCursor.getInt(index);
				        	liveClass.setFavorite(liveClassIsFavorite == 0 ? false : true);
						}
				        else {
				        	liveClass.setFavorite(false);
				        }
						index = moduleCursor.getColumnIndex(MODULE_MATERIAL_URL);
				        if (!moduleCursor.isNull(index)){				
				        	String liveClassMaterialUrl = moduleCursor.getString(index);
				        	liveClass.setMaterialUrl(liveClassMaterialUrl);
						}
				        
				        
				        index = moduleCursor.getColumnIndex(MODULE_IMAGE_URL);
				        if (!moduleCursor.isNull(index)){				
				        	String liveClassImageUrl = moduleCursor.getString(index);
				        	liveClass.setImageUrl(liveClassImageUrl);
						}
				        
				        
				        index = moduleCursor.getColumnIndex(MODULE_URL_TITLE);
				        if (!moduleCursor.isNull(index)){				
				        	String liveClassUrlTitle = moduleCursor.getString(index);
				        	liveClass.setUrlTitle(liveClassUrlTitle);
						}	
				        
				        index = moduleCursor.getColumnIndex(MODULE_DISCIPLINE_ID);
				        if (!moduleCursor.isNull(index)){				
				        	String liveClassDisciplineId = moduleCursor.getString(index);
				        	liveClass.setDiscipline(getDiscipline(liveClassDisciplineId));
						}
				        
				        index = moduleCursor.getColumnIndex(MODULE_STREAMING_URL);
				        if (!moduleCursor.isNull(index)){				
				        	String liveClassStreamingUrl = moduleCursor.getString(index);
				        	liveClass.setStreamingUrl(liveClassStreamingUrl);
						}
				        
				        index = moduleCursor.getColumnIndex(MODULE_TRANSMISSION_DATE);
				        if (!moduleCursor.isNull(index)){				
				        	String liveClassDate = moduleCursor.getString(index);
				        	liveClass.setTransmissionDate(liveClassDate);
						}
				        
				        index = moduleCursor.getColumnIndex(MODULE_TRANSMISSION_END_DATE);
				        if (!moduleCursor.isNull(index)){				
				        	String liveClassEndDate = moduleCursor.getString(index);
				        	liveClass.setTransmissionEndDate(liveClassEndDate);
						}
				        
				        index = moduleCursor.getColumnIndex(MODULE_ALARM_ID);
				        if (!moduleCursor.isNull(index)){				
				        	Integer liveClassAlarmId = moduleCursor.getInt(index);
				        	liveClass.setAlarmId(liveClassAlarmId);
						}
				        
				        index = moduleCursor.getColumnIndex(MODULE_IS_WATCHED_STREAMING);
				        if (!moduleCursor.isNull(index)){				
				        	Integer liveClassIsWatchedStreaming = moduleCursor.getInt(index);
				        	liveClass.setWatchedStreaming(liveClassIsWatchedStreaming == 0 ? false : true);
						}
				        else {
				        	liveClass.setWatchedStreaming(false);
				        }
				        
				        index = moduleCursor.getColumnIndex(MODULE_PROGRESS_STREAMING);
				        if (!moduleCursor.isNull(index)){				
				        	Double liveClassProgressStreaming = moduleCursor.getDouble(index);
				        	liveClass.setProgressStreaming(liveClassProgressStreaming);
						}
				        
				        index = moduleCursor.getColumnIndex(MODULE_PROGRESS_PERCENTAGE_STREAMING);
				        if (!moduleCursor.isNull(index)){				
				        	Integer liveClassProgressPercentageStreaming = moduleCursor.getInt(index);
				        	liveClass.setProgressPercentageStreaming(liveClassProgressPercentageStreaming);
						}
				        // Progress is looked up for this id and user; a null user_id leaves the
				        // live class without progress.
				        liveClass.setProgress(getModuleProgress(liveClass_id, user_id));
				                
				  		moduleCursor.close();
					}
		    	}
			} catch (Exception e){};
			return liveClass;	
	    }

	/**
	 * Upserts each non-null live class and links it to this course week; a null or empty list does
	 * nothing. Live classes that the list no longer holds are not removed here;
	 * getLiveClassesNotInListForCourseWeek and deleteLiveClassForCourseWeek do that.
	 */
	@Override
	public void addOrUpdateLiveClassesCourseWeek(String courseSlug, Integer weekPlanningSerial, ArrayList<LiveClassChimera> liveClassesServerList) {
		if(liveClassesServerList != null) {
			if(liveClassesServerList.size() > 0) {
				for (LiveClassChimera liveClass : liveClassesServerList) {
					if(liveClass != null) {
						addOrUpdateLiveClassCourseWeek (courseSlug, weekPlanningSerial, liveClass);	
					}
				}
			}
		}
	}
	
	/**
	 * hasLiveClass matches any _module row with the id, lesson or live class, so a stored lesson
	 * with this id is updated in place and its transmission date set from the object.
	 */
	@Override
	public void addOrUpdateLiveClassCourseWeek(String courseSlug, Integer weekPlanningSerial, LiveClassChimera liveClass) {
		if(!this.hasLiveClass(liveClass)) {
				this.addLiveClassRelatedToCourse(liveClass, courseSlug, weekPlanningSerial);
			} else {
				updateLiveClassRelatedToCourse(liveClass, courseSlug, weekPlanningSerial);
			}
	}
	
	/**
	 * Updates the _module row by id. Most fields are written only when present, so missing ones
	 * keep their stored value, but the streaming URL and both transmission dates are written as
	 * NULL when absent. Progress and the course week link are written whether or not the update
	 * changed a row.
	 */
	private void updateLiveClassRelatedToCourse(LiveClassChimera liveClass, String courseSlug, Integer weekPlanningSerial) {
		if(liveClass != null) {
			if(liveClass.get_id() != null) {
				String where = MODULE__ID + " = ?"; 
				String[] selectionArgs = {liveClass.get_id()};
				ContentValues moduleValues = new ContentValues();
				if(liveClass.getDescription() != null) {
					moduleValues.put(MODULE_MODULE_DESCRIPTION, liveClass.getDescription());
				}
				if(liveClass.getTeacher() != null) {
					if(liveClass.getTeacher().getName() != null) {
						moduleValues.put(MODULE_TEACHER_NAME, liveClass.getTeacher().getName());
					}
				}
				if(liveClass.getName() != null) {
					moduleValues.put(MODULE_TITLE, liveClass.getName());
				}
				if(liveClass.getContentCounts() != null) {
					if(liveClass.getContentCounts().getVideos() != null) {
						moduleValues.put(MODULE_VIDEO_NUMBER, liveClass.getContentCounts().getVideos());
					}
				}
				// A null favourite flag leaves the stored one, so a local favourite survives a
				// server update that does not carry the flag.
				if(liveClass.getFavorite() != null) {
					if(liveClass.getFavorite()) {
						moduleValues.put(MODULE_IS_FAVORITE, 1);
					} else {
						moduleValues.put(MODULE_IS_FAVORITE, 0);
					}
				}
				if(liveClass.getMaterialUrl() != null) {
					moduleValues.put(MODULE_MATERIAL_URL, liveClass.getMaterialUrl());
				}
				if(liveClass.getImageUrl()!= null) {
					moduleValues.put(MODULE_IMAGE_URL, liveClass.getImageUrl());
				}
				if(liveClass.getUrlTitle() != null) {
					moduleValues.put(MODULE_URL_TITLE, liveClass.getUrlTitle());
				}
				if(liveClass.getDiscipline() != null) {
					if(liveClass.getDiscipline().getSlug() != null) {
						moduleValues.put(MODULE_DISCIPLINE_ID, liveClass.getDiscipline().getSlug());
						// The row stores the single discipline's slug, while the list from
						// getDisciplines is what gets upserted into the discipline table.
						addOrUpdateDisciplines(liveClass.getDisciplines());
					}
				}
				
				if(liveClass.getAlarmId() != null) {
					moduleValues.put(MODULE_ALARM_ID, liveClass.getAlarmId());
				}
				
				if(liveClass.getStreamingUrl() != null) {
					moduleValues.put(MODULE_STREAMING_URL, liveClass.getStreamingUrl());
	            } else {
	        		moduleValues.putNull(MODULE_STREAMING_URL);
	        	}
				
				// Writing NULL here is what turns the row into one that getModule reads as a
				// lesson when the object has no transmission date.
				if(liveClass.getTransmissionDate() != null) {
					moduleValues.put(MODULE_TRANSMISSION_DATE, liveClass.getTransmissionDate());
	            } else {
	        		moduleValues.putNull(MODULE_TRANSMISSION_DATE);
	        	}
				
				if(liveClass.getTransmissionEndDate() != null) {
					moduleValues.put(MODULE_TRANSMISSION_END_DATE, liveClass.getTransmissionEndDate());
	            } else {
	        		moduleValues.putNull(MODULE_TRANSMISSION_END_DATE);
	        	}
				
				if(liveClass.getWatchedStreaming() != null) {
					if(liveClass.getWatchedStreaming()) {
						moduleValues.put(MODULE_IS_WATCHED_STREAMING, 1);
					} else {
						moduleValues.put(MODULE_IS_WATCHED_STREAMING, 0);
					}
				}
				
				if(liveClass.getProgressStreaming() != null) {
					moduleValues.put(MODULE_PROGRESS_STREAMING, liveClass.getProgressStreaming());
				}
				
				if(liveClass.getProgressPercentageStreaming() != null) {
					moduleValues.put(MODULE_PROGRESS_PERCENTAGE_STREAMING, liveClass.getProgressPercentageStreaming());
				}
				
				// Boost name and slug are written only for a LiveClassBoost and only when present,
				// so a plain live class never clears boost data already stored.
				if(liveClass instanceof LiveClassBoost) {
					LiveClassBoost boost = (LiveClassBoost)liveClass;
					if(boost.getNameBoost() != null) {
						moduleValues.put(MODULE_NAME_BOOST, boost.getNameBoost());
			        }
					if(boost.getSlugBoost() != null) {
						moduleValues.put(MODULE_SLUG_BOOST, boost.getSlugBoost());
			        }
				}
		        
		    	
		        // The progress and link writes sit inside this check, so without a handle nothing
		        // beyond the built values happens.
		        if(mDatabase != null) {
		        	mDatabase.update(TABLE_MODULE, moduleValues, where, selectionArgs);
		        	if(liveClass.getProgress() != null) {
		  				ModuleProgressChimera moduleProgress = liveClass.getProgress();
		  				// The progress object is given this row's id before the upsert, because
		  				// module progress rows are matched by module id and user id.
		  				moduleProgress.setParentLessonId(liveClass.get_id());
		  				addOrUpdateModuleProgress(moduleProgress);
		  			}
		        	// With a null course slug or week serial, as from addOrUpdateLessons, no link
		        	// is written; otherwise the null serial clears course_module.serial on an
		        	// existing link.
		        	addOrUpdateCourseModuleRelationship(liveClass.get_id(), courseSlug, weekPlanningSerial, null);
				}
		}
		}
	}
	
	/**
	 * Inserts a new _module row with the non-null fields and returns its row id, or -1 when the
	 * live class or its id is null or the insert fails. A missing transmission date is left NULL,
	 * so the row reads as a lesson. Progress and the course week link are written only after a
	 * successful insert.
	 */
	private Long addLiveClassRelatedToCourse(LiveClassChimera liveClass, String courseSlug, Integer weekPlanningSerial) {
    	Long id = -1L;
		
    	if(liveClass != null) {
     		 if(liveClass.get_id() != null) {
         		ContentValues moduleValues = new ContentValues();
         		if(liveClass.get_id() != null) {
         			moduleValues.put(MODULE__ID, liveClass.get_id());
     			}
     			if(liveClass.getDescription() != null) {
     				moduleValues.put(MODULE_MODULE_DESCRIPTION, liveClass.getDescription());
     			}
     			if(liveClass.getTeacher() != null) {
     				if(liveClass.getTeacher().getName() != null) {
     					moduleValues.put(MODULE_TEACHER_NAME, liveClass.getTeacher().getName());
     				}
     			}	
     			if(liveClass.getName() != null) {
     				moduleValues.put(MODULE_TITLE, liveClass.getName());
     			}	
     			if(liveClass.getContentCounts() != null) {
     				if(liveClass.getContentCounts().getVideos() != null) {
     					moduleValues.put(MODULE_VIDEO_NUMBER, liveClass.getContentCounts().getVideos());
     				}
     			}
     			if(liveClass.getFavorite() != null) {
     				if(liveClass.getFavorite()) {
     					moduleValues.put(MODULE_IS_FAVORITE, 1);
     				} else {
     					moduleValues.put(MODULE_IS_FAVORITE, 0);
     				}
     			}
     			if(liveClass.getMaterialUrl() != null) {
     				moduleValues.put(MODULE_MATERIAL_URL, liveClass.getMaterialUrl());
     			}
     			
     			if(liveClass.getImageUrl() != null) {
     				moduleValues.put(MODULE_IMAGE_URL, liveClass.getImageUrl());
     			}
     			
     			if(liveClass.getUrlTitle() != null) {
     				moduleValues.put(MODULE_URL_TITLE, liveClass.getUrlTitle());
     			}
     			if(liveClass.getDiscipline() != null) {
     				if(liveClass.getDiscipline().getSlug() != null) {
     					moduleValues.put(MODULE_DISCIPLINE_ID, liveClass.getDiscipline().getSlug());
     					addOrUpdateDisciplines(liveClass.getDisciplines());
     				}
     			}
     			if(liveClass.getAlarmId() != null) {
     				moduleValues.put(MODULE_ALARM_ID, liveClass.getAlarmId());
     			}
     			if(liveClass.getStreamingUrl() != null) {
     				moduleValues.put(MODULE_STREAMING_URL, liveClass.getStreamingUrl());
     			}
     			if(liveClass.getTransmissionDate() != null) {
     				moduleValues.put(MODULE_TRANSMISSION_DATE, liveClass.getTransmissionDate());
     			}
     			if(liveClass.getTransmissionEndDate() != null) {
     				moduleValues.put(MODULE_TRANSMISSION_END_DATE, liveClass.getTransmissionEndDate());
     			}
     			if(liveClass.getWatchedStreaming() != null) {
     				if(liveClass.getWatchedStreaming()) {
     					moduleValues.put(MODULE_IS_WATCHED_STREAMING, 1);
     				} else {
     					moduleValues.put(MODULE_IS_WATCHED_STREAMING, 0);
     				}
     			}
     			if(liveClass.getProgressStreaming() != null) {
     				moduleValues.put(MODULE_PROGRESS_STREAMING, liveClass.getProgressStreaming());
     			}
     			if(liveClass.getProgressPercentageStreaming() != null) {
     				moduleValues.put(MODULE_PROGRESS_PERCENTAGE_STREAMING, liveClass.getProgressPercentageStreaming());
     			}
     			if(liveClass instanceof LiveClassBoost) {
     				LiveClassBoost boost = (LiveClassBoost)liveClass;
     				if(boost.getNameBoost() != null) {
     					moduleValues.put(MODULE_NAME_BOOST, boost.getNameBoost());
     		        }
     				if(boost.getSlugBoost() != null) {
     					moduleValues.put(MODULE_SLUG_BOOST, boost.getSlugBoost());
     		        }
     			}
     			if(mDatabase != null) { 
     				id = mDatabase.insert(TABLE_MODULE, null, moduleValues);
     			}	
     		 }
     	}
    	// Example: the insert returns 12, so progress and the link are written and 12 is returned;
    	// a result of -1 skips both.
    	if(id > -1) {
    		if(liveClass.getProgress() != null) {
				ModuleProgressChimera moduleProgress = liveClass.getProgress();
				moduleProgress.setParentLessonId(liveClass.get_id());
				addOrUpdateModuleProgress(moduleProgress);
			}

    		// Live classes are linked with a null serial, which is how the not-in-list methods
    		// tell their links from lesson links.
    		addOrUpdateCourseModuleRelationship(liveClass.get_id(), courseSlug, weekPlanningSerial, null);
    	}
    		
     	return id;
	}
	
	/**
	 * Checks only the id, not transmissionDate, so it is true for lesson rows too. A null live
	 * class fails inside the try and gives false.
	 */
	private boolean hasLiveClass(LiveClassChimera liveClass) {
		boolean hasLiveClass = false;
		try {
    		String where = MODULE__ID + " = ?";
    		String[] selectionArgs = new String[] {liveClass.get_id()};
			Cursor localCursor = query(where, selectionArgs, null, TABLE_MODULE);
    		if(localCursor != null) {
    			hasLiveClass = true;
    		}
    		else {
    			hasLiveClass = false;
    		}
    		localCursor.close();	
		} catch (Exception e) {};
		
		return hasLiveClass;
	}
	
	/**
	 * Updates a lesson row by id with the fields that are present; absent fields keep their stored
	 * value, and the transmission, streaming, alarm and boost columns are never touched, so a row
	 * stored as a live class stays one. Returns true when a row changed; progress and the course
	 * week link with the given serial are written even when nothing changed.
	 */
	private boolean updateModuleRelatedToCourse(ModuleChimera module, String courseSlug, Integer weekPlanningSerial, Integer serial) {
		boolean result = false;
    	if(module != null) {
			if(module.get_id() != null) {
				String where = MODULE__ID + " = ?"; 
				String[] selectionArgs = {module.get_id()};
				ContentValues moduleValues = new ContentValues();
				if(module.getDescription() != null) {
					moduleValues.put(MODULE_MODULE_DESCRIPTION, module.getDescription());
				}
				if(module.getTeacher() != null) {
					if(module.getTeacher().getName() != null) {
						moduleValues.put(MODULE_TEACHER_NAME, module.getTeacher().getName());
					}
				}
				if(module.getName() != null) {
					moduleValues.put(MODULE_TITLE, module.getName());
				}
				if(module.getContentCounts() != null) {
					if(module.getContentCounts().getVideos() != null) {
						moduleValues.put(MODULE_VIDEO_NUMBER, module.getContentCounts().getVideos());
					}
				}
				if(module.getFavorite() != null) {
					if(module.getFavorite()) {
						moduleValues.put(MODULE_IS_FAVORITE, 1);
					} else {
						moduleValues.put(MODULE_IS_FAVORITE, 0);
					}
				}
				if(module.getMaterialUrl() != null) {
					moduleValues.put(MODULE_MATERIAL_URL, module.getMaterialUrl());
				}
				if(module.getImageUrl()!= null) {
					moduleValues.put(MODULE_IMAGE_URL, module.getImageUrl());
				}
				if(module.getUrlTitle() != null) {
					moduleValues.put(MODULE_URL_TITLE, module.getUrlTitle());
				}
				if(module.getDiscipline() != null) {
					if(module.getDiscipline().getSlug() != null) {
						moduleValues.put(MODULE_DISCIPLINE_ID, module.getDiscipline().getSlug());
						addOrUpdateDisciplines(module.getDisciplines());
					}
				}
	        
		    	
		        if(mDatabase != null) {
		        	if(mDatabase.update(TABLE_MODULE, moduleValues, where, selectionArgs) > 0) {
		        		result = true;
		        	} else {
		        		result = false;
		        	}
		        	if(module.getProgress() != null) {
		  				ModuleProgressChimera moduleProgress = module.getProgress();
		  				moduleProgress.setParentLessonId(module.get_id());
		  				addOrUpdateModuleProgress(moduleProgress);
		  			}
		  			addOrUpdateCourseModuleRelationship(module.get_id(), courseSlug, weekPlanningSerial, serial);
				}
			}
    	}
    	return result;

		
	}
	
	/**
	 * Needs module id, course slug and week serial; if any is null nothing is written. The lookup
	 * matches module and course only, so a module already linked to the course under another week
	 * is moved to this week and its serial replaced.
	 */
	private void addOrUpdateCourseModuleRelationship(String module_id, String courseSlug, Integer weekPlanningSerial, Integer serial) {
		if((module_id != null) && (courseSlug != null) && (weekPlanningSerial != null)) {
	        if(!hasCourseModuleRelationship(module_id, courseSlug)) {
	    		this.addCourseModuleRelationship(module_id, courseSlug, weekPlanningSerial, serial);
	    	} else {
	    		updateCourseModuleRelationship(module_id, courseSlug, weekPlanningSerial, serial);
	    	}
		}
	}
	
    private void updateCourseModuleRelationship(String module_id, String courseSlug, Integer weekPlanningSerial, Integer serial){
    	if((module_id != null) && (courseSlug != null) && (weekPlanningSerial != null)) {
    		String courseModulewhere = COURSE_MODULE_MODULE_ID + " = ? AND " + COURSE_MODULE_COURSE_SLUG + " = ?";
    		String[] courseModuleselectionArgs = {module_id, courseSlug};
            ContentValues courseModuleValues = new ContentValues();
            // The week serial is always rewritten, which is what moves an existing link to the
            // current week.
            courseModuleValues.put(COURSE_MODULE_WEEK_SERIAL, weekPlanningSerial);
            
            if(serial != null){
            	
            	courseModuleValues.put(COURSE_MODULE_SERIAL, serial);
            }else{
            	
            	// A null serial clears the stored one, so a live-class write over a lesson's link
            	// removes its position.
            	courseModuleValues.putNull(COURSE_MODULE_SERIAL);
            }
            
            mDatabase.update(TABLE_COURSE_MODULE, courseModuleValues, courseModulewhere, courseModuleselectionArgs);
		}
	}

	private void addCourseModuleRelationship(String module_id, String courseSlug, Integer weekPlanningSerial, Integer serial) {
		if((module_id != null) && (courseSlug != null) && (weekPlanningSerial != null)) {
			ContentValues courseModuleValues = new ContentValues();
			courseModuleValues.put(COURSE_MODULE_MODULE_ID, module_id);
			courseModuleValues.put(COURSE_MODULE_COURSE_SLUG, courseSlug);
			courseModuleValues.put(COURSE_MODULE_WEEK_SERIAL, weekPlanningSerial);
			// A null serial is left out, so the column stays NULL for live-class links.
			if(serial != null) {
				courseModuleValues.put(COURSE_MODULE_SERIAL, serial);
			}
			
			mDatabase.insert(TABLE_COURSE_MODULE, null,courseModuleValues);
    	}	
	}
	
	/**
	 * True when a link for the module and course exists, whatever its week; a null argument gives
	 * false without a query.
	 */
	private boolean hasCourseModuleRelationship(String module_id, String courseSlug) {
    	boolean hasCourseModuleRelationship = false;
    	
    	if((module_id != null) && (courseSlug != null)) {
    		try {
    			String courseModulewhere = COURSE_MODULE_MODULE_ID + " = ? AND " + COURSE_MODULE_COURSE_SLUG + " = ?";
    			String[] courseModuleselectionArgs = {module_id, courseSlug};
    			Cursor localCursor = query(courseModulewhere, courseModuleselectionArgs, null, TABLE_COURSE_MODULE);
    			if(localCursor != null)
    				hasCourseModuleRelationship = true;
    			else
    				hasCourseModuleRelationship = false;
    			localCursor.close();	
    		}catch (Exception e) {};
    	}
		return hasCourseModuleRelationship;
	}
	
    /**
     * Lesson counterpart of addLiveClassRelatedToCourse: no transmission, streaming, alarm or
     * boost columns are written, so the new row reads as a lesson. Returns the row id or -1, and
     * writes progress and the course week link only after a successful insert.
     */
    private Long addModuleRelatedToCourse(ModuleChimera module, String courseSlug, Integer weekPlanningSerial, Integer serial) {
    	Long id = -1L;
		
    	if(module != null) {
     		 if(module.get_id() != null) {
         		ContentValues moduleValues = new ContentValues();
         		if(module.get_id() != null) {
         			moduleValues.put(MODULE__ID, module.get_id());
     			}
     			if(module.getDescription() != null) {
     				moduleValues.put(MODULE_MODULE_DESCRIPTION, module.getDescription());
     			}
     			if(module.getTeacher() != null) {
     				if(module.getTeacher().getName() != null) {
     					moduleValues.put(MODULE_TEACHER_NAME, module.getTeacher().getName());
     				}
     			}	
     			if(module.getName() != null) {
     				moduleValues.put(MODULE_TITLE, module.getName());
     			}	
     			if(module.getContentCounts() != null) {
     				if(module.getContentCounts().getVideos() != null) {
     					moduleValues.put(MODULE_VIDEO_NUMBER, module.getContentCounts().getVideos());
     				}
     			}
     			if(module.getFavorite() != null) {
     				if(module.getFavorite()) {
     					moduleValues.put(MODULE_IS_FAVORITE, 1);
     				} else {
     					moduleValues.put(MODULE_IS_FAVORITE, 0);
     				}
     			}
     			if(module.getMaterialUrl() != null) {
     				moduleValues.put(MODULE_MATERIAL_URL, module.getMaterialUrl());
     			}
     			
     			if(module.getImageUrl() != null) {
     				moduleValues.put(MODULE_IMAGE_URL, module.getImageUrl());
     			}
     			
     			if(module.getUrlTitle() != null) {
     				moduleValues.put(MODULE_URL_TITLE, module.getUrlTitle());
     			}
     			if(module.getDiscipline() != null) {
     				if(module.getDiscipline().getSlug() != null) {
     					moduleValues.put(MODULE_DISCIPLINE_ID, module.getDiscipline().getSlug());
     					addOrUpdateDisciplines(module.getDisciplines());
     				}
     			}
     	
     			if(mDatabase != null) { 
     				id = mDatabase.insert(TABLE_MODULE, null, moduleValues);
     			}	
     		 }
     	}
    	if(id > -1) {
    		if(module.getProgress() != null) {
				ModuleProgressChimera moduleProgress = module.getProgress();
				moduleProgress.setParentLessonId(module.get_id());
				addOrUpdateModuleProgress(moduleProgress);
			}
    		
    		addOrUpdateCourseModuleRelationship(module.get_id(), courseSlug, weekPlanningSerial, serial);
    	}
    		
     	return id;
    }
     
 	/**
 	 * Same id-only check as hasLiveClass, true for lesson and live-class rows alike; a null module
 	 * fails inside the try and gives false.
 	 */
 	private boolean hasModule(ModuleChimera module) {
 		boolean hasModule = false;
 		try {
     		String where = MODULE__ID + " = ?";
     		String[] selectionArgs = new String[] {module.get_id()};
 			Cursor localCursor = query(where, selectionArgs, null, TABLE_MODULE);
     		if(localCursor != null) {
     			hasModule = true;
     		}
     		else {
     			hasModule = false;
     		}
     		localCursor.close();	
 		} catch (Exception e) {};
 		
 		return hasModule;
 	}

	
	     
		 
		 
     /**
      * Chooses insert or update by the module id and user id pair; when either is null
      * hasModuleProgress gives false and the object is inserted as it is.
      */
     @Override
     public void addOrUpdateModuleProgress(ModuleProgressChimera moduleProgress){
			  if(!hasModuleProgress(moduleProgress)) {
					this.addModuleProgress(moduleProgress);
				} else {
					updateModuleProgress(moduleProgress);
				}
     }
     
     
     
     /**
      * Inserts a user row with the non-null fields and returns the user's id on success, or null
      * when the user or handle is null or the insert fails. It does not remove rows already
      * stored, and getLoggedUser reads only the first row the query returns.
      */
     @Override
     public Long saveLoggedUser(User userLogged) {
    	Long savedUserId = null;
     	long id = -1;
         if(userLogged != null) {
        	 ContentValues initialValues = new ContentValues();
        	 
        	 if(userLogged.getId() != null) {
        		 initialValues.put(USER_ID, userLogged.getId());
        	 }
        	 
        	 if(userLogged.getEmail() != null) {
        		 initialValues.put(USER_EMAIL, userLogged.getEmail());
        	 }
        	 
        	 if(userLogged.getName() != null) {
        		 initialValues.put(USER_NAME, userLogged.getName());
        	 }
        	 
        	 if(userLogged.getPicture() != null) {
        		 initialValues.put(USER_PICTURE, userLogged.getPicture()); 
        	 }
        	 
        	 if(userLogged.getSubscriptionName() != null) {
        		 initialValues.put(USER_SUBSCRIPTION_NAME, userLogged.getSubscriptionName());
        	 }
        	 
        	 if(userLogged.getIsSubscriber() != null) {
        		 if(userLogged.getIsSubscriber()) {
        			 initialValues.put(USER_IS_SUBSCRIBER, 1);
        		 } else {
        			 initialValues.put(USER_IS_SUBSCRIBER, 0);
        		 }
        	 }
        	 
        	 if(userLogged.getAccessToken() != null) {
        		 initialValues.put(USER_ACCESSTOKEN, userLogged.getAccessToken());
        	 }
        	 
        	 if(userLogged.getAccessTokenExpiresIn() != null) {
        		 initialValues.put(USER_ACCESSTOKENEXPIRESIN, userLogged.getAccessTokenExpiresIn());
        	 }
        	 
        	 if(mDatabase != null) { 
        		 id = mDatabase.insert(TABLE_USER, null, initialValues);
        	 }
         }
         
         // insert gives -1 on failure, so only a stored row makes the method return the id.
         if(id > -1) {
        	 savedUserId = userLogged.getId();
         }
     	return savedUserId;
     }
     
     /**
      * Deletes every user row in one transaction. endTransaction commits only if
      * setTransactionSuccessful ran; if the delete throws it rolls back, the exception reaches the
      * outer catch and the method returns false.
      */
     @Override
     public boolean removeLoggedUser() {
     	 boolean success = false;
	     
	     if(mDatabase != null) { 
	    	 try {
	    		 mDatabase.beginTransaction();
	    		 try {
	    			 mDatabase.delete(TABLE_USER, null, null);
	    			 mDatabase.setTransactionSuccessful();
	    		 } finally {
	    			 mDatabase.endTransaction();
	    		 }
	    		 success = true;
	    	 } catch (Exception e){};
	     }
	     
	     return success;
     }
     
     /**
      * Builds a User from the first row of the table, or returns null when it is empty or
      * something throws. An isSubscriber value other than 0 or 1 leaves the flag unset.
      */
     @Override
     public User getLoggedUser() {
    	 User userLogged = null;
         try {
        	Cursor cursor = query(null, null, null, TABLE_USER);
         	if (cursor != null) {
         		userLogged = new User();
				int index = 0;
				
				index = cursor.getColumnIndex(USER_ID);
				if (!cursor.isNull(index)){				
					Long userId = cursor.getLong(index);
					userLogged.setId(userId);
				}
				
				index = cursor.getColumnIndex(USER_NAME);
				if (!cursor.isNull(index)){				
					String userName = cursor.getString(index);
					userLogged.setName(userName);
				}
				
				index = cursor.getColumnIndex(USER_PICTURE);
				if (!cursor.isNull(index)){				
					String userPicture = cursor.getString(index);
					userLogged.setPicture(userPicture);
				}
				
				index = cursor.getColumnIndex(USER_EMAIL);
				if (!cursor.isNull(index)){				
					String userEmail = cursor.getString(index);
					userLogged.setEmail(userEmail);
				}
				
				index = cursor.getColumnIndex(USER_SUBSCRIPTION_NAME);
				if (!cursor.isNull(index)){				
					String userSubscriptionName = cursor.getString(index);
					userLogged.setSubscriptionName(userSubscriptionName);
				}
				
				index = cursor.getColumnIndex(USER_IS_SUBSCRIBER);
				if (!cursor.isNull(index)){				
					int userIsSubscriber = cursor.getInt(index);
					if(userIsSubscriber == 0){
						userLogged.setIsSubscriber(false);
					}else if (userIsSubscriber == 1){
						userLogged.setIsSubscriber(true);
					}
				}
				
				index = cursor.getColumnIndex(USER_ACCESSTOKEN);
				if (!cursor.isNull(index)){				
					String userAccessToken = cursor.getString(index);
					userLogged.setAccessToken(userAccessToken);
				}
				
				index = cursor.getColumnIndex(USER_ACCESSTOKENEXPIRESIN);
				if (!cursor.isNull(index)){				
					Long userAccessTokenExpiresIn = cursor.getLong(index);
					userLogged.setAccessTokenExpiresIn(userAccessTokenExpiresIn);
				}
				
				cursor.close();
         	}
         } catch (Exception e){};
         
     	return userLogged;
     }

     /**
      * Updates the row whose id is the user's id. The subscription name is always written, as NULL
      * when absent; the subscriber flag, token and expiry only when present. Returns true when a
      * row changed, so a user not stored yet gives false.
      */
     @Override
     public boolean updateLocalDatabaseAfterUserChangingSubscriptionStatus(User user) {
	    boolean result = false;
	    
	    if(user != null) {
	        String where = USER_ID + " = ?";
			String[] selectionArgs = new String[] {String.valueOf(user.getId())};
			
			ContentValues initialValues = new ContentValues();
			
			if(user.getSubscriptionName() != null) {
				initialValues.put(USER_SUBSCRIPTION_NAME, user.getSubscriptionName());
			} else {
				initialValues.putNull(USER_SUBSCRIPTION_NAME); 
			} 
			
			if(user.getIsSubscriber() != null) {
				if(user.getIsSubscriber()) {
					initialValues.put(USER_IS_SUBSCRIBER, 1);
				} else {
					initialValues.put(USER_IS_SUBSCRIBER, 0);
				}
			}
			
			if(user.getAccessToken() != null) {
				initialValues.put(USER_ACCESSTOKEN, user.getAccessToken());
			}
			
			if(user.getAccessTokenExpiresIn() != null) {
				initialValues.put(USER_ACCESSTOKENEXPIRESIN, user.getAccessTokenExpiresIn());
			}
			
	        if(mDatabase != null) { 
       		 	if(mDatabase.update(TABLE_USER, initialValues, where, selectionArgs) > 0) {
       		 		result = true;
       		 	}
       		 	else {
       		 		result = false;
       		 	}
       	 }
	    }
	    
	    return result;
     }
     
 	/**
 	 * Returns the progress of one module for one user, or null when either id is null or no row
 	 * matches. The user id is passed as String.valueOf(user_id), for example "42", the same text
 	 * form the readers put back into the object.
 	 */
 	private ModuleProgressChimera getModuleProgress(String module_id, Long user_id) {
		ModuleProgressChimera moduleProgress = null;
	    if((module_id != null) && (user_id != null)) {
    		String selection = MODULE_PROGRESS_MODULE_ID + " = ? AND " + MODULE_PROGRESS__USER_ID + " = ?";
    		try {
    			String[] selectionArgs = {module_id, String.valueOf(user_id)};
				Cursor moduleProgressCursor = query(selection, selectionArgs, null, TABLE_MODULE_PROGRESS);
					if (moduleProgressCursor != null) {
		    			moduleProgress = new ModuleProgressChimera();
		    			moduleProgress.setParentLessonId(module_id);
		    			moduleProgress.setUserId(String.valueOf(user_id));
		    			
		    			int index = 0;

				    	index = moduleProgressCursor.getColumnIndex(MODULE_PROGRESS_WATCHED_VIDEOS);
				    	 if (!moduleProgressCursor.isNull(index)){
				    		 Integer moduleProgressWatchedVideos = moduleProgressCursor.getInt(index);
				    		 moduleProgress.setWatchedVideos(moduleProgressWatchedVideos);
				    	 }
				    	 
				    	 index = moduleProgressCursor.getColumnIndex(MODULE_PROGRESS_LAST_WATCHED_VIDEO_ID);
				    	 if (!moduleProgressCursor.isNull(index)){
				    		 String moduleProgressLastWatchedVideoId = moduleProgressCursor.getString(index);
				    		 moduleProgress.setLastWatchedVideoId(moduleProgressLastWatchedVideoId);
				    	 }
				    	 
				    	 index = moduleProgressCursor.getColumnIndex(MODULE_PROGRESS__ID);
				        if (!moduleProgressCursor.isNull(index)){				
				        	String moduleProgressId = moduleProgressCursor.getString(index);
				        	moduleProgress.set_id(moduleProgressId);
						}
				        
				        moduleProgressCursor.close();
		    		}
    		}catch (Exception e){};
	    }
	    return moduleProgress;
     }
         
     /**
      * Matches on module id and user id and needs both. Only the non-null fields are written,
      * including the server id. Returns true when a row changed.
      */
     private boolean updateModuleProgress(ModuleProgressChimera moduleProgress) {
		boolean result = false;
	    if((moduleProgress != null) && (moduleProgress.getParentLessonId() != null) && (moduleProgress.getUserId() != null)) {
	        String where = MODULE_PROGRESS_MODULE_ID + " = ? AND " + MODULE_PROGRESS__USER_ID + " = ?";
	        String[] whereArgs = {moduleProgress.getParentLessonId(), moduleProgress.getUserId()};
	        
	    	ContentValues initialValues = new ContentValues();
	    	
	    	// The server id is copied into the row when known, so a later read returns it through
	    	// set_id.
	    	if(moduleProgress.get_id() != null) {
	    		initialValues.put(MODULE_PROGRESS__ID, moduleProgress.get_id());
	    	}
	    	
	    	if(moduleProgress.getLastWatchedVideoId() != null) {
	    		 initialValues.put(MODULE_PROGRESS_LAST_WATCHED_VIDEO_ID, moduleProgress.getLastWatchedVideoId());
	    	}
	    	
	    	if(moduleProgress.getWatchedVideos() != null) {
	    		initialValues.put(MODULE_PROGRESS_WATCHED_VIDEOS, moduleProgress.getWatchedVideos());
	    	 }
	    	
	        if(mDatabase != null) { 
       		 	if(mDatabase.update(TABLE_MODULE_PROGRESS, initialValues, where, whereArgs) > 0) {
       		 		result = true;
       		 	}
       		 	else {
       		 		result = false;
       		 	}
       	 }
	    }
	    
	    return result;
     }
  
     /**
      * Inserts the non-null fields and returns the row id or -1. Unlike the update, it does not
      * require a module id or user id.
      */
     private long addModuleProgress(ModuleProgressChimera moduleProgress) {
  		long id = -1;
  		if(moduleProgress != null){
  			ContentValues initialValues = new ContentValues();
  	    	
	    	if(moduleProgress.get_id() != null) {
	    		initialValues.put(MODULE_PROGRESS__ID, moduleProgress.get_id());
	    	}
	    	
	    	if(moduleProgress.getParentLessonId() != null) {
	    		initialValues.put(MODULE_PROGRESS_MODULE_ID, moduleProgress.getParentLessonId());
	    	}
	    	
	    	if(moduleProgress.getUserId() != null) {
	    		 initialValues.put(MODULE_PROGRESS__USER_ID, moduleProgress.getUserId());
	    	}
	    	
	    	if(moduleProgress.getLastWatchedVideoId() != null) {
	    		 initialValues.put(MODULE_PROGRESS_LAST_WATCHED_VIDEO_ID, moduleProgress.getLastWatchedVideoId());
	    	}
	    	
	    	if(moduleProgress.getWatchedVideos() != null) {
	    		initialValues.put(MODULE_PROGRESS_WATCHED_VIDEOS, moduleProgress.getWatchedVideos());
	    	 }
	    	
	        if(mDatabase != null) { 
       		 	id = mDatabase.insert(TABLE_MODULE_PROGRESS, null, initialValues);
	        }    
  		
  		}
  		return id;
     }

     
     /**
      * True only when a row matches both the module id and the user id; a null object or a missing
      * key gives false without a query.
      */
     private boolean hasModuleProgress(ModuleProgressChimera moduleProgress){
 		boolean hasModuleProgress = false;
 		if((moduleProgress != null) && (moduleProgress.getParentLessonId() != null) && (moduleProgress.getUserId() != null))	{
 			try {
     				String where = MODULE_PROGRESS_MODULE_ID + " = ? AND " + MODULE_PROGRESS__USER_ID + " = ?";
     				String[] selectionArgs = new String[] {moduleProgress.getParentLessonId(), moduleProgress.getUserId()};
     				Cursor localCursor = query(where, selectionArgs, null, TABLE_MODULE_PROGRESS);
                	
                	if(localCursor != null)
                		hasModuleProgress = true;
                	else
                		hasModuleProgress = false;

                	localCursor.close();
             } catch (Exception e){};
		}
             
         return hasModuleProgress;
     }
    

  	/**
  	 * Returns the module's videos in _order order, or null when none are linked. Progress is read
  	 * for the user's id, or for LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE when user is null.
  	 * A null module fails inside the try and gives null; a linked id with no video row adds a null
  	 * entry.
  	 */
  	@Override
  	public ArrayList<VideoChimera> getVideos(ModuleChimera module, User user)
	{
	    ArrayList<VideoChimera> videos = null;
	    String selection = MODULE_VIDEO_MODULE_ID + " = ?";
		try {
			String[] selectionArgs = {module.get_id()};
			Cursor moduleVideoCursor = queryWithOrderBy(selection, selectionArgs,	null, TABLE_MODULE_VIDEO, MODULE_VIDEO_ORDER);
			
			if (moduleVideoCursor != null) {
				videos = new ArrayList<VideoChimera>();
				do {
					String video_id;
					int index = 0;
					index = moduleVideoCursor.getColumnIndex(MODULE_VIDEO_VIDEO_ID);
					if (!moduleVideoCursor.isNull(index)){				
						video_id = moduleVideoCursor.getString(index);
						Long userId;
						if(user != null) {
							userId = user.getId();
						} else {
							userId = LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE;
						}
						
						videos.add(getVideo(video_id, userId));
					}
				} while (moduleVideoCursor.moveToNext());
				moduleVideoCursor.close();
			}
  		} catch (Exception e){};
		return videos;
	}
  	
  	/**
  	 * Reads one video and its progress for user_id, or returns null for a null or unknown id.
  	 * getVideoProgress gives null progress when user_id is null.
  	 */
  	private VideoChimera getVideo(String videoId, Long user_id)
	{
		VideoChimera video = null;
		if(videoId != null) {
			String selection = VIDEO_ID + " = ?";
			try {
				String[] selectionArgs = {videoId};
				Cursor videoCursor = query(selection, selectionArgs, null, TABLE_VIDEO);
					if (videoCursor != null) {
						video = new VideoChimera();
						video.set_id(videoId); 
						
						int index = 0;
						index = videoCursor.getColumnIndex(VIDEO_TITLE);
						if (!videoCursor.isNull(index)){				
							String videoName = videoCursor.getString(index);
							video.setName(videoName);
						}
						index = videoCursor.getColumnIndex(VIDEO_VIDEO_DESCRIPTION);
						if (!videoCursor.isNull(index)) {				
							String videoDescription = videoCursor.getString(index);
							video.setDescription(videoDescription);
						}
						index = videoCursor.getColumnIndex(VIDEO_URL);
						if (!videoCursor.isNull(index)) {				
							String videoUrl = videoCursor.getString(index);
							video.setKalturaVideoId(videoUrl);
						}
						// A free flag other than 0 or 1 leaves setFree unset.
						index = videoCursor.getColumnIndex(VIDEO_IS_FREE);
						if (!videoCursor.isNull(index)){				
							Integer videoIsFree = videoCursor.getInt(index);
							if(videoIsFree == 0){
								video.setFree(false);
							}else if (videoIsFree == 1){
								video.setFree(true);
							}
						}
						index = videoCursor.getColumnIndex(VIDEO_SHARE_LINK);
						if (!videoCursor.isNull(index))	{				
							String videoUrlTitle = videoCursor.getString(index);
							video.setUrlTitle(videoUrlTitle);
						}
						index = videoCursor.getColumnIndex(VIDEO_LOCAL_PATH);
						if (!videoCursor.isNull(index))	{				
							String videoLocalPath= videoCursor.getString(index);
							video.setLocalPath(videoLocalPath);
						}
				    	
				    	video.setProgress(getVideoProgress(video.get_id(), user_id));
				    	videoCursor.close();
					}
		    } catch (Exception e){};
		}
		return video;
	}
     
     
     
    
  	/**
  	 * Deletes the progress row of the object's module and user in a transaction. Returns false
  	 * only when there is no handle or something throws; deleting no row still returns true.
  	 */
  	@Override
  	public boolean removeModuleProgress(ModuleProgressChimera moduleProgress) {
  		 boolean success = true;
	     
	     if(mDatabase != null) { 
	    	 try {
	    		 String where = MODULE_PROGRESS_MODULE_ID + " = ? AND " + MODULE_PROGRESS__USER_ID + " = ?";
	    		 String[] whereArgs = {moduleProgress.getParentLessonId(), String.valueOf(moduleProgress.getUserId())};
	    		 mDatabase.beginTransaction();
		    	 try {
		    		 mDatabase.delete(TABLE_MODULE_PROGRESS, where, whereArgs);
		    		 mDatabase.setTransactionSuccessful();
		    	 } finally {
		    		 mDatabase.endTransaction();
		    	 }
	    	 } catch (Exception e){success = false;};
	     }
	     else {
	    	 success = false;
	     }
	     
	     return success;
  	}
  	
 

     /**
      * Deletes the progress row of the object's video and user in a transaction. As with module
      * progress, a delete that matches nothing still returns true.
      */
     @Override
     public boolean removeVideoProgress(VideoProgressChimera videoProgress) {
    	 boolean success = true;
     
     	if(mDatabase != null) { 
     		try {
	        	String where = VIDEO_PROGRESS_VIDEO_ID + " = ? AND " + VIDEO_PROGRESS_USER_ID + " = ?";
	        	String[] whereArgs = {videoProgress.getParentContentId(), String.valueOf(videoProgress.getUserId())};
	        	mDatabase.beginTransaction();
	        	try {
	        		mDatabase.delete(TABLE_VIDEO_PROGRESS, where, whereArgs);
	        		mDatabase.setTransactionSuccessful();
	        	} finally {
	        		mDatabase.endTransaction();
	        	}
     		} catch (Exception e){success = false;};
     	}
     	else {
     		success = false;
     	}
     
   	    return success;
     }

     /**
      * Stores the file name of a downloaded video in localPath; both arguments must be non-null.
      * Returns true when the video row exists and was updated, which is what makes
      * getNumberOfDownloadedVideosFromModule count it.
      */
     @Override
     public boolean updateVideoOnLocalDatabaseWithDowloadedFileName(String videoId, String downloadedFileName) {
          boolean result = false;
          if((videoId != null) && (downloadedFileName != null)) {
 			 String where = VIDEO_ID + " = ?";
 			 String[] selectionArgs = {videoId};
              ContentValues videoValues = new ContentValues();
              
              if(downloadedFileName != null) {
              	videoValues.put(VIDEO_LOCAL_PATH, downloadedFileName);
              } 
              if(mDatabase != null) { 
              	if(mDatabase.update(TABLE_VIDEO, videoValues, where, selectionArgs) > 0) {
              		result = true;
              	}
              	else {
              		result = false;
              	}
              }
          }

  	    return result;
     }
     
     /**
      * Clears localPath to NULL, the reverse of the method above; the download count of each
      * module linking the video drops by one. Returns true when the row exists.
      */
     @Override
     public boolean updateDeletedVideoOnLocalDatabase(String videoId) {
          boolean result = false;
          if(videoId != null) {
 			 String where = VIDEO_ID + " = ?";
 			 String[] selectionArgs = {videoId};
              ContentValues videoValues = new ContentValues();
              
              videoValues.putNull(VIDEO_LOCAL_PATH);
              
              if(mDatabase != null) { 
              	if(mDatabase.update(TABLE_VIDEO, videoValues, where, selectionArgs) > 0) {
              		result = true;
              	}
              	else {
              		result = false;
              	}
              }
          }

  	    return result;
     }
  	
     /**
      * All module progress rows of the user, in table order, or null when user_id is null or there
      * are none.
      */
     @Override
     public ArrayList<ModuleProgressChimera> getUserModuleProgresses(Long user_id) {
    	ArrayList<ModuleProgressChimera> moduleProgressArrayList = null;
    	 
		if(user_id != null) {
			try {
				String where = MODULE_PROGRESS__USER_ID + " = ?";
				String[] whereArgs = {String.valueOf(user_id)};
				Cursor moduleProgressCursor = query(where, whereArgs, null, TABLE_MODULE_PROGRESS);
				
				if (moduleProgressCursor != null) {
					moduleProgressArrayList = new ArrayList<ModuleProgressChimera>();
					do {
						ModuleProgressChimera moduleProgress = new ModuleProgressChimera();
						moduleProgress.setUserId(String.valueOf(user_id));
						
						int index = 0;

						index = moduleProgressCursor.getColumnIndex(MODULE_PROGRESS_WATCHED_VIDEOS);
						if (!moduleProgressCursor.isNull(index)){
							Integer moduleProgressWatchedVideos = moduleProgressCursor.getInt(index);
				    		moduleProgress.setWatchedVideos(moduleProgressWatchedVideos);
						}
						
						index = moduleProgressCursor.getColumnIndex(MODULE_PROGRESS_MODULE_ID);
						if (!moduleProgressCursor.isNull(index)){
							String moduleProgressModuleId = moduleProgressCursor.getString(index);
							moduleProgress.setParentLessonId(moduleProgressModuleId);
						}
	    		    	 
						index = moduleProgressCursor.getColumnIndex(MODULE_PROGRESS_LAST_WATCHED_VIDEO_ID);
						if (!moduleProgressCursor.isNull(index)){
							String moduleProgressLastWatchedVideoId = moduleProgressCursor.getString(index);
							moduleProgress.setLastWatchedVideoId(moduleProgressLastWatchedVideoId);
						}
	    		    	 
						index = moduleProgressCursor.getColumnIndex(MODULE_PROGRESS__ID);
						if (!moduleProgressCursor.isNull(index)){				
							String moduleProgressId = moduleProgressCursor.getString(index);
							moduleProgress.set_id(moduleProgressId);
						}
				        
						moduleProgressArrayList.add(moduleProgress);
					} while (moduleProgressCursor.moveToNext());
					
					moduleProgressCursor.close();
				}
			} catch (Exception e){};
		}
		
     	return moduleProgressArrayList;
     }

     /**
      * All video progress rows of the user, in table order, or null when user_id is null or there
      * are none. A watched value other than 0 or 1 leaves the flag unset.
      */
     @Override
     public ArrayList<VideoProgressChimera> getUserVideoProgresses(Long user_id) {
    	ArrayList<VideoProgressChimera> videoProgressArrayList = null;
    	 
		if(user_id != null) {
			String where = VIDEO_PROGRESS_USER_ID + " = ?";
			try {
				String[] whereArgs = {String.valueOf(user_id)};
				Cursor videoProgressCursor = query(where, whereArgs, null, TABLE_VIDEO_PROGRESS);
				
				if (videoProgressCursor != null) {
					videoProgressArrayList = new ArrayList<VideoProgressChimera>();
					do {
						VideoProgressChimera videoProgress = new VideoProgressChimera();
						videoProgress.setUserId(String.valueOf(user_id)); 
						
						int index = 0;

						index = videoProgressCursor.getColumnIndex(VIDEO_PROGRESS_IS_WATCHED);
						if (!videoProgressCursor.isNull(index)){
							Integer videoProgressIsWatched = videoProgressCursor.getInt(index);
							if(videoProgressIsWatched == 0){
								videoProgress.setWatched(false);
							}else if (videoProgressIsWatched == 1){
								videoProgress.setWatched(true);
							}
						}
						
						index = videoProgressCursor.getColumnIndex(VIDEO_PROGRESS_PROGRESS);
						if (!videoProgressCursor.isNull(index)){
							Double videoProgressProgress = videoProgressCursor.getDouble(index);
							videoProgress.setProgress(videoProgressProgress);
						}
						
						index = videoProgressCursor.getColumnIndex(VIDEO_PROGRESS_PROGRESS_PERCENTAGE);
						if (!videoProgressCursor.isNull(index)){
							Integer videoProgressProgressPercentage = videoProgressCursor.getInt(index);
							videoProgress.setProgressPercentage(videoProgressProgressPercentage);
						}
						
						index = videoProgressCursor.getColumnIndex(VIDEO_PROGRESS__ID);
						if (!videoProgressCursor.isNull(index)){
							String videoProgressProgressId = videoProgressCursor.getString(index);
							videoProgress.set_id(videoProgressProgressId);
						}
						
						index = videoProgressCursor.getColumnIndex(VIDEO_PROGRESS_VIDEO_ID);
						if (!videoProgressCursor.isNull(index)){				
							String videoProgressVideoId = videoProgressCursor.getString(index);
							videoProgress.setParentContentId(videoProgressVideoId);
						}
				        
						videoProgressArrayList.add(videoProgress);
					} while (videoProgressCursor.moveToNext());
					
					videoProgressCursor.close();
				}
			} catch (Exception e){};
		}
		
     	return videoProgressArrayList;
     }
  	
     /**
      * Returns the progress of one video for one user, or null when either id is null or no row
      * matches.
      */
     private VideoProgressChimera getVideoProgress(String video_id, Long user_id){
    	 VideoProgressChimera videoProgress = null;
    	 if((video_id != null) && (user_id != null)) {
    		 String where = VIDEO_PROGRESS_VIDEO_ID + " = ? AND " + VIDEO_PROGRESS_USER_ID + " = ?";
    		 try {
	    		 String[] whereArgs = {video_id, String.valueOf(user_id)};
	    		 Cursor videoProgressCursor = query(where, whereArgs,	null, TABLE_VIDEO_PROGRESS);
				
					if (videoProgressCursor != null) {
		    			videoProgress = new VideoProgressChimera();
		    			videoProgress.setParentContentId(video_id);
		    			videoProgress.setUserId(String.valueOf(user_id)); 
		    			
		    			int index = 0;

				    	index = videoProgressCursor.getColumnIndex(VIDEO_PROGRESS_IS_WATCHED);
				    	if (!videoProgressCursor.isNull(index)){
				    		 Integer videoProgressIsWatched = videoProgressCursor.getInt(index);
				    		 if(videoProgressIsWatched == 0){
				    			 videoProgress.setWatched(false);
				    		 }else if (videoProgressIsWatched == 1){
				    			 videoProgress.setWatched(true);
				    		 }
				    	 }
				    	 
				    	 index = videoProgressCursor.getColumnIndex(VIDEO_PROGRESS_PROGRESS);
				    	 if (!videoProgressCursor.isNull(index)){
				    		 Double videoProgressProgress = videoProgressCursor.getDouble(index);
				    		 videoProgress.setProgress(videoProgressProgress);
				    	 }
				    	 
				    	 index = videoProgressCursor.getColumnIndex(VIDEO_PROGRESS_PROGRESS_PERCENTAGE);
				    	 if (!videoProgressCursor.isNull(index)){
				    		 Integer videoProgressProgressPercentage = videoProgressCursor.getInt(index);
				    		 videoProgress.setProgressPercentage(videoProgressProgressPercentage);
				    	 }
				    	 
				    	 index = videoProgressCursor.getColumnIndex(VIDEO_PROGRESS__ID);
				        if (!videoProgressCursor.isNull(index)){				
				        	String videoProgressId = videoProgressCursor.getString(index);
				        	videoProgress.set_id(videoProgressId);
						}
				        videoProgressCursor.close();
		    		}
    		} catch (Exception e){};
    	 }
    	 return videoProgress;
     }
     
     /**
      * Upserts the videos in list order and stores each one's list index as its _order in this
      * module; for three videos the orders are 0, 1 and 2. The list must be non-null, and so must
      * the module whenever a video gets written. Videos the list no longer holds are left in
      * place.
      */
     @Override
     public void addOrUpdateVideos(ArrayList<VideoChimera> videoList, ModuleChimera module) {
        for (int i = 0; i < videoList.size(); i++) {
        	VideoChimera video =  videoList.get(i);
            if(!this.hasVideo(video)) {
            	this.addVideo(video, module, i);
            } else {
            	updateVideo(video, module, i);
            }
        }
      }
      
 	    /**
 	     * Updates the stored fields that are present, then the link's order in this module. The
 	     * order is written only when the video update changed a row, and the result is true only
 	     * when both updates changed a row. Progress is upserted even when the result is false.
 	     */
 	    private boolean updateVideo(VideoChimera video, ModuleChimera module, int order) {
 	    	boolean result = false;
 	        if(video != null) {
 	        	if(video.get_id() != null) {
 			        ContentValues videoValues = new ContentValues();
 		        	String where = VIDEO_ID + " = ?";
 		        	String[] selectionArgs = new String[] {video.get_id()};
 	        		if(video.getName() != null) {
 	        			videoValues.put(VIDEO_TITLE, video.getName());
 	        		} 
 	        		if(video.getDescription() != null) {
 	        			videoValues.put(VIDEO_VIDEO_DESCRIPTION, video.getDescription());
 	        		} 
 	        		
 	        		if(video.getKalturaVideoId() != null) {
 	        			videoValues.put(VIDEO_URL, video.getKalturaVideoId());
 	        		}
 	        		
 	        		if(video.getFree() != null) {
 	        			if(video.getFree()) {
 	        				videoValues.put(VIDEO_IS_FREE, 1);
 	     				} else {
 	     					videoValues.put(VIDEO_IS_FREE, 0);
 	     				}
 	        		}
 	        		
 	        		if(video.getUrlTitle() != null) {
 	        			videoValues.put(VIDEO_SHARE_LINK, video.getUrlTitle());
 	        		}
 	        		
 	        		if(video.getLocalPath() != null) {
 	        			videoValues.put(VIDEO_LOCAL_PATH, video.getLocalPath());
 	        		}
 	        		
 	                if(mDatabase != null) { 
 	                	if(mDatabase.update(TABLE_VIDEO, videoValues, where, selectionArgs) > 0) {
 	                		result = true;
 	                	}
 	                	else {
 	                		result = false;
 	                	}
 	                	
 	                	// Matches the existing module_video link; when the video is linked only
 	                	// from other modules no row matches here and the result becomes false.
 	                	String moduleVideoWhere = MODULE_VIDEO_VIDEO_ID + " = ? AND " + MODULE_VIDEO_MODULE_ID + " = ?";
 	    				String[] moduleVideoWhereArgs = new String[] {video.get_id(), module.get_id()};
 	                	ContentValues moduleVideoValues = new ContentValues();
 	    				moduleVideoValues.put(MODULE_VIDEO_ORDER, order);
 	    				if(result) {
 		    				if(mDatabase.update(TABLE_MODULE_VIDEO, moduleVideoValues, moduleVideoWhere, moduleVideoWhereArgs) > 0) {
 		                		result = true;
 		                	}
 		                	else {
 		                		result = false;
 		                	}
 	    				}
 	                	
 	                	if(video.getProgress() != null) {
 	                		VideoProgressChimera videoProgressChimera = video.getProgress();
 	                		videoProgressChimera.setParentContentId(video.get_id());
 	                		addOrUpdateVideoProgress(videoProgressChimera);
 	                	}
 	                }       	        		
 	        	}
 	        }
 	    	
 	    	return result;
 	    }

 	    /**
 	     * Inserts the video row and, only on success, its link to this module with the given order
 	     * plus the video's progress. Returns the video id on success, otherwise null; a video id
 	     * already stored fails the insert, so no link is created here.
 	     */
 	    private String addVideo(VideoChimera video, ModuleChimera module, int order) {
 	    	String videoId = null;
 	    	long id = -1;
 	    	if(video != null) {
 			        ContentValues videoValues = new ContentValues();
 	        		
 	        		if(video.get_id() != null) {
 	        			videoValues.put(VIDEO_ID, video.get_id());
 	        		} 
 	        		if(video.getName() != null) {
 	        			videoValues.put(VIDEO_TITLE, video.getName());
 	        		} 
 	        		if(video.getDescription() != null) {
 	        			videoValues.put(VIDEO_VIDEO_DESCRIPTION, video.getDescription());
 	        		} 
 	        		
 	        		if(video.getKalturaVideoId() != null) {
 	        			videoValues.put(VIDEO_URL, video.getKalturaVideoId());
 	        		}
 	        		
 	        		if(video.getFree() != null) {
 	        			if(video.getFree()) {
 	        				videoValues.put(VIDEO_IS_FREE, 1);
 	     				} else {
 	     					videoValues.put(VIDEO_IS_FREE, 0);
 	     				}
 	        		}
 	        		
 	        		if(video.getUrlTitle() != null) {
 	        			videoValues.put(VIDEO_SHARE_LINK, video.getUrlTitle());
 	        		}
 	        		
 	        		if(video.getLocalPath() != null) {
 	        			videoValues.put(VIDEO_LOCAL_PATH, video.getLocalPath());
 	        		}
 	        		
 	                if(mDatabase != null) { 
 	                	id = mDatabase.insert(TABLE_VIDEO, null, videoValues);
 	                }
 	                
 	        	}
 	        if(id > -1) {
 				ContentValues moduleVideoValues = new ContentValues();
 				moduleVideoValues.put(MODULE_VIDEO_VIDEO_ID, video.get_id());
 				moduleVideoValues.put(MODULE_VIDEO_MODULE_ID, module.get_id());
 				moduleVideoValues.put(MODULE_VIDEO_ORDER, order);
 				mDatabase.insert(TABLE_MODULE_VIDEO, null, moduleVideoValues);
 				
 				if(video.getProgress() != null) {
 					VideoProgressChimera videoProgressChimera = video.getProgress();
 					videoProgressChimera.setParentContentId(video.get_id());
                	addOrUpdateVideoProgress(videoProgressChimera);
 				}
 				videoId = video.get_id();
 			}
 	   		 
 	    	return videoId;
 	    }

     /**
      * Chooses insert or update by the video id and user id pair; when either is null
      * hasVideoProgress gives false and the object is inserted as it is.
      */
     @Override
     public void addOrUpdateVideoProgress(VideoProgressChimera videoProgress){
     	if(!this.hasVideoProgress(videoProgress)) {
				this.addVideoProgress(videoProgress);
			} else {
				updateVideoProgress(videoProgress);
			}
     }
     
     

   	
     
     
     /**
      * Matches on video id and user id and needs both. Only the non-null fields are written, the
      * watched flag as 1 or 0. Returns true when a row changed.
      */
     private boolean updateVideoProgress(VideoProgressChimera videoProgress){
 		boolean result = false;
 	    if((videoProgress != null) && (videoProgress.getParentContentId() != null) && (videoProgress.getUserId() != null)) {
 	        String where = VIDEO_PROGRESS_VIDEO_ID + " = ? AND " + VIDEO_PROGRESS_USER_ID + " = ?";
 	        String[] whereArgs = {videoProgress.getParentContentId(), videoProgress.getUserId()};
 	        
 	    	ContentValues initialValues = new ContentValues();
 	    	
 	    	if(videoProgress.getWatched() != null) {
 	    		if(videoProgress.getWatched()){
 	    			initialValues.put(VIDEO_PROGRESS_IS_WATCHED, 1);
 	    		}else{
 	    			initialValues.put(VIDEO_PROGRESS_IS_WATCHED, 0);
 	    		}
 	    	}
 	    	
 	    	if(videoProgress.getProgress() != null) {
 	    		 initialValues.put(VIDEO_PROGRESS_PROGRESS, videoProgress.getProgress());
 	    	}
 	    	
 	    	if(videoProgress.getProgressPercentage() != null) {
 	    		 initialValues.put(VIDEO_PROGRESS_PROGRESS_PERCENTAGE, videoProgress.getProgressPercentage());
 	    	}
 	    	
 	    	if(videoProgress.get_id() != null) {
 	    		 initialValues.put(VIDEO_PROGRESS__ID, videoProgress.get_id());
 	    	}
 	    	
 	        if(mDatabase != null) { 
       		 	if(mDatabase.update(TABLE_VIDEO_PROGRESS, initialValues, where, whereArgs) > 0) {
       		 		result = true;
       		 	}
       		 	else {
       		 		result = false;
       		 	}
       	 }
 	    }
 	    
 	    return result;
     }
     
     /**
      * Inserts the non-null fields and returns the row id or -1; unlike the update it does not
      * require the video id or user id.
      */
     private long addVideoProgress(VideoProgressChimera videoProgress) {
 		long id = -1;
 		if(videoProgress != null){
 			ContentValues initialValues = new ContentValues();
 	    	
 	    	if(videoProgress.getParentContentId() != null) {
 	    		initialValues.put(VIDEO_PROGRESS_VIDEO_ID, videoProgress.getParentContentId());
 	    	}
 	    	
 	    	if(videoProgress.getUserId() != null) {
 	    		 initialValues.put(VIDEO_PROGRESS_USER_ID, videoProgress.getUserId());
 	    	}
 	    	
 	    	if(videoProgress.getWatched() != null) {
	    		if(videoProgress.getWatched()){
	    			initialValues.put(VIDEO_PROGRESS_IS_WATCHED, 1);
	    		}else{
	    			initialValues.put(VIDEO_PROGRESS_IS_WATCHED, 0);
	    		}
	    	}
 	    	
 	    	if(videoProgress.getProgress() != null) {
	    		 initialValues.put(VIDEO_PROGRESS_PROGRESS, videoProgress.getProgress());
	    	}
	    	
	    	if(videoProgress.getProgressPercentage() != null) {
	    		 initialValues.put(VIDEO_PROGRESS_PROGRESS_PERCENTAGE, videoProgress.getProgressPercentage());
	    	}
	    	
	    	if(videoProgress.get_id() != null) {
	    		 initialValues.put(VIDEO_PROGRESS__ID, videoProgress.get_id());
	    	}
 	    	
 	        if(mDatabase != null) { 
       		 	id = mDatabase.insert(TABLE_VIDEO_PROGRESS, null, initialValues);
 	        }
 		}
 		return id;
     }
     
     /**
      * True only when a row matches both the video id and the user id; a null object or a missing
      * key gives false without a query.
      */
     private boolean hasVideoProgress(VideoProgressChimera videoProgress){
 		boolean hasVideoProgress = false;
 		if((videoProgress != null) && (videoProgress.getParentContentId() != null) && (videoProgress.getUserId() != null))	{
 			try {
     				String where = VIDEO_PROGRESS_VIDEO_ID + " = ? AND " + VIDEO_PROGRESS_USER_ID + " = ?";
     				String[] selectionArgs = new String[] {videoProgress.getParentContentId(), videoProgress.getUserId()};
                 	Cursor localCursor = query(where,selectionArgs,null,TABLE_VIDEO_PROGRESS);
                
                	if(localCursor != null)
                		hasVideoProgress = true;
                	else
                		hasVideoProgress = false;
                	localCursor.close();
             } catch (Exception e){};
 		}
             
         return hasVideoProgress;
     }

    
     /**
      * True when a video row has the object's id; a null video fails inside the try and gives
      * false.
      */
     private boolean hasVideo(VideoChimera video){
 		boolean hasVideo = false;
     		try {
     			String where = VIDEO_ID + " = ?";
     			String[] selectionArgs = {video.get_id()};
                Cursor localCursor = query(where,selectionArgs,null,TABLE_VIDEO);
                
                if(localCursor != null)
                	hasVideo = true;
                else
                	hasVideo = false;
                localCursor.close();
         } catch (Exception e){};
         
         return hasVideo;
     }

	 /**
	  * Deletes every course row in one transaction and returns true if it committed. Week
	  * plannings, course links and boosts are kept; their own remove methods clear those.
	  */
	 @Override
	 public boolean removeCourses() {
	     boolean success = false;
	     
	     if(mDatabase != null) { 
	    	 try {
	    		 mDatabase.beginTransaction();
	    		 try {
	    			 mDatabase.delete(TABLE_COURSE, null, null);
	    			 mDatabase.setTransactionSuccessful();
	    		 } finally {
	    			 mDatabase.endTransaction();
	    		 }
	    		 success = true;
	    	 } catch (Exception e){};
	     }
	     
	     return success;
	 }
	 
	 /**
	  * Writes only the favourite flag, and only for an id that already has a _module row. The
	  * hasModule check runs first and also turns a null module into a no-op.
	  */
	 @Override
	 public void updateModuleFavorite(ModuleChimera module) {
		 if((this.hasModule(module)) && (module != null)) {
			 ContentValues moduleValues = new ContentValues();
			 if(module.get_id() != null) {
	    		String where = MODULE__ID + " = ?";
	    		String[] selectionArgs = {module.get_id()};
	    		
				if(module.getFavorite() != null) {
					if(module.getFavorite()) {
						moduleValues.put(MODULE_IS_FAVORITE, 1);
					} else {
						moduleValues.put(MODULE_IS_FAVORITE, 0);
					}
	            }
			 
			    if(mDatabase != null) {
			    	mDatabase.update(TABLE_MODULE, moduleValues, where, selectionArgs);
			    }
			 }
		 }
	}
	
	 
 /**
  * Returns null for a null id or one with no discipline row; otherwise fills slug, name, colours
  * and icon from the columns that are not NULL.
  */
 private DisciplineChimera getDiscipline(String discipline_id) {
		DisciplineChimera discipline = null;
    	if(discipline_id != null) {
    		String selectionDiscipline = DISCIPLINE__ID + " = ? ";
    		try {
    			String[] selectionArgsDiscipline = {discipline_id};
				Cursor disciplineCursor = query(selectionDiscipline, selectionArgsDiscipline,	null, TABLE_DISCIPLINE);
					if (disciplineCursor != null) {
		    			discipline = new DisciplineChimera();
		    			
		    			int index = 0;
		    			index = disciplineCursor.getColumnIndex(DISCIPLINE__ID);
		    			if (!disciplineCursor.isNull(index)){				
		    				String disciplineSlug = disciplineCursor.getString(index);
							discipline.setSlug(disciplineSlug);
						}
		    			index = disciplineCursor.getColumnIndex(DISCIPLINE_NAME);
		    			if (!disciplineCursor.isNull(index)){				
		    				String disciplineName = disciplineCursor.getString(index);
							discipline.setName(disciplineName);
						}
		    			index = disciplineCursor.getColumnIndex(DISCIPLINE_ALTERNATIVE_COLOR);
		    			if (!disciplineCursor.isNull(index)){				
		    				String disciplineAlternativeColor = disciplineCursor.getString(index);
		    				discipline.setMobileMenuDarkTextColor(disciplineAlternativeColor);
						}
		    			
		    			index = disciplineCursor.getColumnIndex(DISCIPLINE_BACKGROUND_COLOR);
		    			if (!disciplineCursor.isNull(index)){				
		    				String disciplineBackgroundColor = disciplineCursor.getString(index);
							discipline.setMobileMenuBgColor(disciplineBackgroundColor);
						}
		    			
		    			index = disciplineCursor.getColumnIndex(DISCIPLINE_FONT_COLOR);
		    			if (!disciplineCursor.isNull(index)){				
		    				String disciplineMenuTextColor = disciplineCursor.getString(index);
		    				discipline.setMobileMenuTextColor(disciplineMenuTextColor);
						}
		    			
		    			index = disciplineCursor.getColumnIndex(DISCIPLINE_ICON_IMAGE_URL);
		    			if (!disciplineCursor.isNull(index)){				
		    				String disciplineIconImageUrl = disciplineCursor.getString(index);
		    				discipline.setIconImageUrl(disciplineIconImageUrl);
						}
		    			disciplineCursor.close();
		    		}
    		} catch (Exception e){};
    	}
		return discipline;
}

	/**
	 * Deletes every discipline row in one transaction and returns true if it committed;
	 * course_discipline links are cleared separately by removeCourseDisciplineRelationship.
	 */
	@Override
	public boolean removeDisciplines() {
		boolean success = false;
	     
	    if(mDatabase != null) { 
	    	try {
	    		mDatabase.beginTransaction();
	    		try {
	    			mDatabase.delete(TABLE_DISCIPLINE, null, null);
	    			mDatabase.setTransactionSuccessful();
	    		} finally {
	    			mDatabase.endTransaction();
	    		}
	    		success = true;
	    	} catch (Exception e){};
	    }
	     
	    return success;
	}

	 /**
	  * Inserts each course with its week plannings and upserts its boosts. Course and week rows
	  * are only inserted, so one already stored under the same key keeps its old values; refreshed
	  * data needs removeCourses and removeWeekPlannings first.
	  */
	 @Override
	 public void addCourses(ArrayList<CourseChimera> courses) {
			if(courses != null) {
				if(courses.size() > 0) {
					for (CourseChimera course : courses) {
						addCourse(course);
					}
				}
			}
	}
	 
	 
  	/**
  	 * Writes the week plannings and boosts before the course row, and they stay even if the course
  	 * insert then fails. A course without a slug gets neither.
  	 */
  	private void addCourse(CourseChimera course) {
  	    	if(course != null) {
  	        	 ContentValues initialValues = new ContentValues();
  	        	
  	        	if(course.getSlug() != null) {
  	        		 initialValues.put(COURSE_SLUG, course.getSlug());
  	        	}
  	        	
  	        	if(course.getName() != null) {
  	        		 initialValues.put(COURSE_NAME, course.getName());
  	        	}
  	        	
  	        	if(course.getAuthorized() != null) {
  	        		if(course.getAuthorized()) {
  	        			initialValues.put(COURSE_AUTHORIZED, 1);
  	        		} else {
  	        			initialValues.put(COURSE_AUTHORIZED, 0);
  	        		}
  	        	}
  	        	
  	        	if(course.getMobileMenuImageUrl() != null) {
  	        		 initialValues.put(COURSE_IMAGE_URL, course.getMobileMenuImageUrl()); 
  	        	}
  	        	
  	        	if(course.getMobileMenuBgColor() != null) {
  	        		 initialValues.put(COURSE_BG_COLOR, course.getMobileMenuBgColor());
  	        	}
  	        	
  	        	if(course.getMobileMenuTextColor() != null) {
  	        		 initialValues.put(COURSE_TEXT_COLOR, course.getMobileMenuTextColor());
  	        	}
  	        	
  	        	if(course.getMobileMenuDarkTextColor() != null) {
  	        		 initialValues.put(COURSE_DARK_TEXT_COLOR, course.getMobileMenuDarkTextColor()); 
  	        	}
  	        	
  	        	if(course.getCurrentWeekPlanning() != null) {
  	        		if(course.getCurrentWeekPlanning().getSerial() != null) {
  	        			initialValues.put(COURSE_CURRENT_WEEK_SERIAL, course.getCurrentWeekPlanning().getSerial());
  	        		}
  	        	}
  	        	
  	        	if(course.getSlug() != null) {
  	        		if(course.getWeekPlannings() != null) {
  	        			if(course.getWeekPlannings().size() > 0) {
  		        			addWeekPlannings(course.getSlug(), course.getWeekPlannings());
  		        		}
  	        		}
  	        	}
  	        	
  	        	if(course.getSlug() != null) {
  	        		if(course.getBoosts() != null) {
  	        			if(course.getBoosts().size() > 0) {
  		        			addOrUpdateBoosts(course.getSlug(), course.getBoosts());
  		        		}
  	        		}
  	        	}
  	        	
  	        	// The result of this insert is not read, so a course that could not be stored is
  	        	// not reported.
  	        	if(mDatabase != null) { 
  	        		mDatabase.insert(TABLE_COURSE, null, initialValues);
  	        	}
  	        }
  	    	
  	    }
  	
  	 
 	/**
 	 * Upserts each boost by slug and links it to the course on both paths; a null slug or an empty
 	 * list does nothing.
 	 */
 	private void addOrUpdateBoosts(String courseSlug, ArrayList<Boost> boosts) {
 		
 		if(courseSlug != null) {
 			
 			if(boosts != null) {
 				if(boosts.size() > 0) {
 					for(Boost boost : boosts) {
 						if(!hasBoost(boost)) {
 							addBoost(boost, courseSlug);
 						} else {
 							updateBoost(boost, courseSlug);
 						}
 					}
 				}
 			}
 		}
 	}
 	
 
 	/**
 	 * Overwrites name and authorized, writing NULL for a missing value, then tries to add the
 	 * course link; the course_boost key makes that insert fail for an existing pair.
 	 */
 	private void updateBoost(Boost boost, String courseSlug) {
 		
 		if(boost != null) {
 			String where = BOOST_SLUG + " = ?";
 			String[] selectionArgs = {boost.getSlug()};
 			ContentValues initialValues = new ContentValues();
 			
 			if(boost.getName() != null) {
 				initialValues.put(BOOST_NAME, boost.getName());
 			}else {
 				initialValues.putNull(BOOST_NAME);
 			}
 			
 			if(boost.getAuthorized() != null ) {
 				if(boost.getAuthorized()) {
 					initialValues.put(BOOST_AUTHORIZED, 1);
 				}else {
 					initialValues.put(BOOST_AUTHORIZED, 0);
 				}
 			}
 			else {
 				initialValues.putNull(BOOST_AUTHORIZED);
 			}
 				 			
 			if(mDatabase != null) {
 				mDatabase.update(TABLE_BOOST, initialValues, where, selectionArgs);
 			}
 			
 			if(courseSlug != null) {
 				addCourseBoostRelationship(courseSlug, boost.getSlug());
 			}
 			
 		}
 		
 	}
 	
 	
	/**
	 * True when a boost row has the object's slug; a null boost or slug gives false without a
	 * query.
	 */
	private boolean hasBoost(Boost boost){
			
		boolean hasBoost = false;
	        
		if(boost != null) {
			
			if(boost.getSlug() != null) {
				
				try {
	        		String where = BOOST_SLUG + " = ?";
	        		String[] selectionArgs = {boost.getSlug()};
	        		Cursor localCursor = query(where, selectionArgs, null, TABLE_BOOST);
	        		
	        		if(localCursor != null) {
	                	hasBoost = true;
	        		} else {
	        			hasBoost = false;
	        		}
	        		
	        		localCursor.close();
	        		
				} catch (Exception e) {};
	        		
			}
	    }
	        
		return hasBoost;
	    }
 	 
 	 
 	/**
 	 * A missing authorized value is stored as 0 here, while updateBoost stores NULL for it. The
 	 * course link is added only when the boost row was inserted.
 	 */
 	private void addBoost(Boost boost, String courseSlug) {
 		
 		 if(boost != null) {
 			 ContentValues initialValues = new ContentValues();
 			 
 			 
 			 if(boost.getAuthorized() != null ) {
 				 if(boost.getAuthorized()) {
 					 initialValues.put(BOOST_AUTHORIZED, 1);
 				 }else {
 					 initialValues.put(BOOST_AUTHORIZED, 0);
 				 }
 			 }
 			 else {
 				 initialValues.put(BOOST_AUTHORIZED, 0);
 			 }
 			 
 			 if(boost.getSlug() != null) {
 				initialValues.put(BOOST_SLUG, boost.getSlug());
 			 }
 			 
 			 if(boost.getName() != null) {
 				 initialValues.put(BOOST_NAME, boost.getName());
 			 }
 			 

 			 if(mDatabase != null) { 
 				 Long id = mDatabase.insert(TABLE_BOOST, null, initialValues);
 				 if(id > -1) {
 					 
 					 if(courseSlug != null) {
 						addCourseBoostRelationship(courseSlug, boost.getSlug());
 					 }
 				 }
 			 }
 		 }
 		
 	}
 	 
 	/**
 	 * Inserts one course and boost link; an existing pair fails the insert on the composite key
 	 * and the stored link stays as it is.
 	 */
 	private void addCourseBoostRelationship(String courseSlug, String boostSlug) {
 		
 		if(courseSlug != null) {
 			
 			if(boostSlug != null) {
 				
 				ContentValues initialValues = new ContentValues();
 				
 				initialValues.put(COURSE_BOOST_COURSE_SLUG, courseSlug);
 				initialValues.put(COURSE_BOOST_BOOST_SLUG, boostSlug);
 				
 				if(mDatabase != null) {
 					mDatabase.insert(TABLE_COURSE_BOOST, null, initialValues);
 				}
 			}
 		}
 	 	
 	}
 	 
	 
	/**
	 * Inserts each week of the course; nothing is updated, so a week already stored under the same
	 * serial keeps its dates.
	 */
	private void addWeekPlannings(String courseSlug, ArrayList<WeekPlanningChimera> weekPlannings) {
		 	if(courseSlug != null) {
		 		if(weekPlannings != null) {
		 			if(weekPlannings.size() > 0) {
		 				for (WeekPlanningChimera weekPlanning : weekPlannings) {
		 					addWeekPlanning(courseSlug, weekPlanning);
		 				}
		 			}
		 		}
		 	}
		 	
	}
	
	/**
	 * Always stores the course slug; a week with no serial is inserted with serial left out.
	 */
	private void addWeekPlanning(String courseSlug, WeekPlanningChimera weekPlanning) {
		 	if(courseSlug != null) {
		 		if(weekPlanning != null) {
		        	 ContentValues initialValues = new ContentValues();
		        	 
		        	 initialValues.put(WEEK_PLANNING_COURSE_SLUG, courseSlug);
		        	 
		        	 if(weekPlanning.getSerial() != null) {
		        		 initialValues.put(WEEK_PLANNING_SERIAL, weekPlanning.getSerial());
		        	 }
		        	 
		        	 if(weekPlanning.getStartDate() != null) {
		        		 initialValues.put(WEEK_PLANNING_START_DATE, weekPlanning.getStartDate());
		        	 }
		        	 
		        	 if(weekPlanning.getEndDate() != null) {
		        		 initialValues.put(WEEK_PLANNING_END_DATE, weekPlanning.getEndDate());
		        	 }
		        	 
		        	 if(mDatabase != null) { 
		        		 mDatabase.insert(TABLE_WEEK_PLANNING, null, initialValues);
		        	 }
		 		}
		 	}
		 	
	}

	/**
	 * Counts the module's linked videos whose localPath is not NULL; for three linked videos of
	 * which two were downloaded the result is 2. Progress is not needed, so the anonymous user id
	 * is passed. If something throws, the count reached so far is returned.
	 */
	@Override
	public int getNumberOfDownloadedVideosFromModule(String module_id) {
		
		int numberOfDownloadedVideosFromModule = 0;
		try{
		    String selection = MODULE_VIDEO_MODULE_ID + " = ?";
		    String[] selectionArgs = {module_id};
			Cursor moduleVideoCursor = queryWithOrderBy(selection, selectionArgs,	null, TABLE_MODULE_VIDEO, MODULE_VIDEO_ORDER);
			
			if (moduleVideoCursor != null) {
				do {
					String video_id;
					int index = 0;
					index = moduleVideoCursor.getColumnIndex(MODULE_VIDEO_VIDEO_ID);
					if (!moduleVideoCursor.isNull(index)){				
						video_id = moduleVideoCursor.getString(index);
						
						VideoChimera video = getVideo(video_id, LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE);
						if(video != null) {
 	        				if(video.getLocalPath() != null) {
 	        					numberOfDownloadedVideosFromModule = numberOfDownloadedVideosFromModule + 1;
 	        				}
 	        			}
					}
				} while (moduleVideoCursor.moveToNext());
			
				moduleVideoCursor.close();
			}
  		} catch (Exception e){};
		
		return numberOfDownloadedVideosFromModule;
	}

	/**
	 * Returns the lessons of the course week in serial order, or null when no link matches.
	 * Live-class links are skipped because getModule reads only rows with no transmission date;
	 * links with a NULL serial sort before serial 0.
	 */
	@Override
	public ArrayList<ModuleChimera> getLessonsCourseWeek(String courseSlug, Integer weekPlanningSerial, Long user_id) {
		
		ArrayList<ModuleChimera> modules = null;
		
		try {
			String selection = COURSE_MODULE_COURSE_SLUG + " = ? AND " + COURSE_MODULE_WEEK_SERIAL + "=?";
			String[] selectionArgs = {courseSlug, String.valueOf(weekPlanningSerial)};
			Cursor courseModuleCursor = queryWithOrderBy(selection, selectionArgs,	null, TABLE_COURSE_MODULE, COURSE_MODULE_SERIAL);
				if (courseModuleCursor != null) {
					modules = new ArrayList<ModuleChimera>();
					do {
						String module_id;
						int index = 0;
						index = courseModuleCursor.getColumnIndex(COURSE_MODULE_MODULE_ID);
						if (!courseModuleCursor.isNull(index)){				
							module_id = courseModuleCursor.getString(index);
							ModuleChimera module = getModule(module_id, user_id);
							if(module != null) {
								modules.add(module);
							}
						}
					} while (courseModuleCursor.moveToNext());
					courseModuleCursor.close();
				}
    	} catch (Exception e){};
		
		return modules;
	}

	/**
	 * Upserts one lesson and links it to the week with the given serial. hasModule matches any
	 * _module row with the id, so a stored live class goes through updateModuleRelatedToCourse and
	 * keeps its transmission date.
	 */
	@Override
	public void addOrUpdateLessonCourseWeek(String courseSlug, Integer weekPlanningSerial, ModuleChimera module,
			int serial) {
     	if(!this.hasModule(module)) {
			this.addModuleRelatedToCourse(module, courseSlug, weekPlanningSerial, serial);
		} else {
			updateModuleRelatedToCourse(module, courseSlug, weekPlanningSerial, serial);
		}
	}

	/**
	 * Deletes every week row of every course in one transaction; a failure is dropped and leaves
	 * the rows in place.
	 */
	@Override
	public void removeWeekPlannings() {
		if(mDatabase != null) { 
	    	 try {
	    		 mDatabase.beginTransaction();
	    		 try {
	    			 mDatabase.delete(TABLE_WEEK_PLANNING, null, null);
	    			 mDatabase.setTransactionSuccessful();
	    		 } finally {
	    			 mDatabase.endTransaction();
	    		 }
	    	 } catch (Exception e){};
	     }
	 }

	/**
	 * Deletes every _module row, lessons and live classes alike; link, video and progress tables
	 * are not touched.
	 */
	@Override
	public void removeModules() {
		if(mDatabase != null) { 
	    	 try {
	    		 mDatabase.beginTransaction();
	    		 try {
	    			 mDatabase.delete(TABLE_MODULE, null, null);
	    			 mDatabase.setTransactionSuccessful();
	    		 } finally {
	    			 mDatabase.endTransaction();
	    		 }
	    	 } catch (Exception e){};
	     }
	 }

     /**
      * Clears the alarm id of the row with this id; a null id does nothing.
      */
     @Override
 	public void updateLiveClassWithoutAlarm(String liveClassId) {
 		if(liveClassId != null) {	
 			String where = MODULE__ID + " = ?";
 			String[] selectionArgs = {liveClassId};
 			ContentValues initialValues = new ContentValues();
 			
 			initialValues.putNull(MODULE_ALARM_ID);
 			
 			if(mDatabase != null) { 
 				mDatabase.update(TABLE_MODULE, initialValues, where, selectionArgs);
 			}
 		}
 	 }
     
     /**
      * Needs both arguments; the row is matched by id alone, whatever its transmission date.
      */
     @Override
 	public void updateLiveClassWithAlarm(String liveClassId, Integer alarmId) {
 		if((liveClassId != null)&& (alarmId != null)) {	
 			String where = MODULE__ID + " = ?";
 			String[] selectionArgs = {liveClassId};
 			ContentValues initialValues = new ContentValues();
 			
 			initialValues.put(MODULE_ALARM_ID, alarmId);
 			
 			if(mDatabase != null) { 
 				mDatabase.update(TABLE_MODULE, initialValues, where, selectionArgs);
 			}
 		}
 	 }
     
  	@Override
  	public ArrayList<VideoChimera> getVideosNotInListForModule(ArrayList<VideoChimera> videoList, ModuleChimera module) {
  		// The videos linked to the module whose id is not in videoList, in _order order, or null
  		// when there are none. A null list or module gives null, so nothing is pruned, while an
  		// empty list returns every linked video. The ids are compared here rather than in a NOT IN
  		// clause, so a long list never reaches SQLite's bound-parameter limit.
  		ArrayList<VideoChimera> videosNotInList = null;
  		if((videoList != null) && (module != null) && (module.get_id() != null)) {
  			// Null entries and entries without an id are skipped, so they never keep a stored
  			// video from being returned.
  			HashSet<String> videoIdsInList = new HashSet<String>();
  			for(VideoChimera video : videoList) {
  				if((video != null) && (video.get_id() != null)) {
  					videoIdsInList.add(video.get_id());
  				}
  			}
  			
  			try {
  				String selection = MODULE_VIDEO_MODULE_ID + " = ?";
  				String[] selectionArgs = {module.get_id()};
  				Cursor moduleVideoCursor = queryWithOrderBy(selection, selectionArgs, null, TABLE_MODULE_VIDEO, MODULE_VIDEO_ORDER);
  				
  				if (moduleVideoCursor != null) {
  					do {
  						int index = 0;
  						index = moduleVideoCursor.getColumnIndex(MODULE_VIDEO_VIDEO_ID);
  						if (!moduleVideoCursor.isNull(index)){
  							String video_id = moduleVideoCursor.getString(index);
  							// Example: the module links a, b and c in that order and the list
  							// holds b; a and c are returned, in that order.
  							if(!videoIdsInList.contains(video_id)) {
  								// No user is known here, so the video carries no progress. A link
  								// whose video row is missing still comes back, with only its id, so
  								// that the dangling link can be deleted too.
  								VideoChimera video = getVideo(video_id, null);
  								if(video == null) {
  									video = new VideoChimera();
  									video.set_id(video_id);
  								}
  								if(videosNotInList == null) {
  									videosNotInList = new ArrayList<VideoChimera>();
  								}
  								videosNotInList.add(video);
  							}
  						}
  					} while (moduleVideoCursor.moveToNext());
  					moduleVideoCursor.close();
  				}
  			} catch (Exception e){};
  		}
  		return videosNotInList;
  	}
  	
      @Override
  	public void deleteVideoForModule(VideoChimera videoNotInList, ModuleChimera module) {
  		// Deletes the video's link to this module. The video row goes too once no module links it
  		// any more: updateVideo never creates a link for a video row that already exists, so an
  		// unlinked row left behind would keep the video out of the module if the server lists it
  		// again. Video progress rows are kept.
  		if((mDatabase != null) && (videoNotInList != null) && (videoNotInList.get_id() != null)
  				&& (module != null) && (module.get_id() != null)) {
  			try {
  				String where = MODULE_VIDEO_MODULE_ID + " = ? AND " + MODULE_VIDEO_VIDEO_ID + " = ?";
  				String[] whereArgs = {module.get_id(), videoNotInList.get_id()};
  				String videoWhere = MODULE_VIDEO_VIDEO_ID + " = ?";
  				String[] videoWhereArgs = {videoNotInList.get_id()};
  				mDatabase.beginTransaction();
  				try {
  					mDatabase.delete(TABLE_MODULE_VIDEO, where, whereArgs);
  					
  					// The lookup runs after the first delete, so this module's own link is no
  					// longer counted.
  					Cursor otherModuleVideoCursor = query(videoWhere, videoWhereArgs, null, TABLE_MODULE_VIDEO);
  					if(otherModuleVideoCursor != null) {
  						// Still linked to another module, so the video row stays.
  						otherModuleVideoCursor.close();
  					} else {
  						mDatabase.delete(TABLE_VIDEO, VIDEO_ID + " = ?", videoWhereArgs);
  					}
  					mDatabase.setTransactionSuccessful();
  				} finally {
  					// In a finally block so that a failed delete cannot leave the transaction open.
  					mDatabase.endTransaction();
  				}
  			} catch (Exception e){};
  		}
      }
      
      @Override
      public ArrayList<LiveClassChimera> getLiveClassesNotInListForCourseWeek(String courseSlug, Integer weekPlanningSerial,
              ArrayList<LiveClassChimera> liveClassesServerList) {
  		// The live classes of this course week, as getLiveClassesCourseWeek reads them, whose id is
  		// not in the list, or null when there are none. Lessons linked to the same week are never
  		// returned, because getLiveClass gives null for rows without a transmission date. Only
  		// links with a NULL serial count, which is how the live-class writes store them, while
  		// addOrUpdateLessonCourseWeek always stores a serial. So a live class row that the server
  		// has just sent as a lesson (its transmission date is kept by updateModuleRelatedToCourse)
  		// is not pruned here. A null list, course or week gives null, so nothing is pruned, while
  		// an empty list returns every live class of the week.
  		ArrayList<LiveClassChimera> liveClassesNotInList = null;
  		if((courseSlug != null) && (weekPlanningSerial != null) && (liveClassesServerList != null)) {
  			HashSet<String> liveClassIdsInList = new HashSet<String>();
  			for(LiveClassChimera liveClass : liveClassesServerList) {
  				if((liveClass != null) && (liveClass.get_id() != null)) {
  					liveClassIdsInList.add(liveClass.get_id());
  				}
  			}
  			
  			try {
  				String selection = COURSE_MODULE_COURSE_SLUG + " = ? AND " + COURSE_MODULE_WEEK_SERIAL + " = ? AND " + COURSE_MODULE_SERIAL + " IS NULL";
  				String[] selectionArgs = {courseSlug, String.valueOf(weekPlanningSerial)};
  				Cursor courseLiveClassCursor = query(selection, selectionArgs, null, TABLE_COURSE_MODULE);
  				if (courseLiveClassCursor != null) {
  					do {
  						int index = 0;
  						index = courseLiveClassCursor.getColumnIndex(COURSE_MODULE_MODULE_ID);
  						if (!courseLiveClassCursor.isNull(index)){
  							String liveClass_id = courseLiveClassCursor.getString(index);
  							// Example: the week has live-class links x and y and the list holds y;
  							// x is returned if its row still has a transmission date.
  							if(!liveClassIdsInList.contains(liveClass_id)) {
  								// No user is known here, so the live class carries no progress.
  								LiveClassChimera liveClass = getLiveClass(liveClass_id, null);
  								if(liveClass != null) {
  									if(liveClassesNotInList == null) {
  										liveClassesNotInList = new ArrayList<LiveClassChimera>();
  									}
  									liveClassesNotInList.add(liveClass);
  								}
  							}
  						}
  					} while (courseLiveClassCursor.moveToNext());
  					courseLiveClassCursor.close();
  				}
  			} catch (Exception e){};
  		}
  		return liveClassesNotInList;
      }

      @Override
      public void deleteLiveClassForCourseWeek(LiveClassChimera liveClassNotInListForCourseWeek, String courseSlug,
              Integer weekPlanningSerial) {
  		// The same link as a lesson's: only the course_module row of this course week goes.
  		deleteLessonForCourseWeek(liveClassNotInListForCourseWeek, courseSlug, weekPlanningSerial);
      }
      
      @Override
      public ArrayList<ModuleChimera> getLessonsNotInListForCourseWeek(String courseSlug, Integer weekPlanningSerial,
              ArrayList<ModuleChimera> lessons) {
  		// The lessons of this course week whose id is not in the list, in serial order, or null
  		// when there are none. A lesson is a linked row that getLessonsCourseWeek reads as one, or a
  		// link written by addOrUpdateLessonCourseWeek, which always stores a serial. The second case
  		// covers a live class row once sent as a lesson, which getModule cannot read; it comes back
  		// with only its id. Live classes of the week, linked with a NULL serial, are never returned.
  		// A null list, course or week gives null, so nothing is pruned, while an empty list returns
  		// every lesson of the week.
  		ArrayList<ModuleChimera> lessonsNotInList = null;
  		if((courseSlug != null) && (weekPlanningSerial != null) && (lessons != null)) {
  			HashSet<String> lessonIdsInList = new HashSet<String>();
  			for(ModuleChimera lesson : lessons) {
  				if((lesson != null) && (lesson.get_id() != null)) {
  					lessonIdsInList.add(lesson.get_id());
  				}
  			}
  			
  			try {
  				String selection = COURSE_MODULE_COURSE_SLUG + " = ? AND " + COURSE_MODULE_WEEK_SERIAL + " = ?";
  				String[] selectionArgs = {courseSlug, String.valueOf(weekPlanningSerial)};
  				Cursor courseModuleCursor = queryWithOrderBy(selection, selectionArgs, null, TABLE_COURSE_MODULE, COURSE_MODULE_SERIAL);
  				if (courseModuleCursor != null) {
  					do {
  						int index = 0;
  						index = courseModuleCursor.getColumnIndex(COURSE_MODULE_MODULE_ID);
  						if (!courseModuleCursor.isNull(index)){
  							String module_id = courseModuleCursor.getString(index);
  							if(!lessonIdsInList.contains(module_id)) {
  								// No user is known here, so the lesson carries no progress.
  								ModuleChimera module = getModule(module_id, null);
  								index = courseModuleCursor.getColumnIndex(COURSE_MODULE_SERIAL);
  								// Example: a link with serial 3 to a row that getModule cannot
  								// read still comes back, while a link with a NULL serial to such a
  								// row is dropped.
  								if((module == null) && !courseModuleCursor.isNull(index)) {
  									module = new ModuleChimera();
  									module.set_id(module_id);
  								}
  								if(module != null) {
  									if(lessonsNotInList == null) {
  										lessonsNotInList = new ArrayList<ModuleChimera>();
  									}
  									lessonsNotInList.add(module);
  								}
  							}
  						}
  					} while (courseModuleCursor.moveToNext());
  					courseModuleCursor.close();
  				}
  			} catch (Exception e){};
  		}
  		return lessonsNotInList;
      }

      @Override
      public void deleteLessonForCourseWeek(ModuleChimera lessonNotInListForCourseWeek, String courseSlug,
      Integer weekPlanningSerial) {
  		// Deletes only the course_module link of this course week. The _module row stays, with its
  		// videos and topic links: another course or a topic context may still link it, it holds the
  		// favourite, alarm and progress data, and addOrUpdateCourseModuleRelationship links it again
  		// if the server lists it again.
  		if((mDatabase != null) && (lessonNotInListForCourseWeek != null) && (lessonNotInListForCourseWeek.get_id() != null)
  				&& (courseSlug != null) && (weekPlanningSerial != null)) {
  			try {
  				String where = COURSE_MODULE_COURSE_SLUG + " = ? AND " + COURSE_MODULE_WEEK_SERIAL + " = ? AND " + COURSE_MODULE_MODULE_ID + " = ?";
  				String[] whereArgs = {courseSlug, String.valueOf(weekPlanningSerial), lessonNotInListForCourseWeek.get_id()};
  				// The week serial is part of the match, so a link that has already moved to
  				// another week is kept.
  				mDatabase.delete(TABLE_COURSE_MODULE, where, whereArgs);
  			} catch (Exception e){};
  		}
      }
      
 	/**
 	 * Returns every lesson row whose favourite flag is 1, in table order, each with its discipline
 	 * and the user's progress, or null when there are none. Live classes are excluded by the
 	 * transmission date filter; getAllLiveClassesFavorited returns those.
 	 */
 	@Override
     public ArrayList<ModuleChimera> getAllModulesFavorited(Long user_id) {
 		ArrayList<ModuleChimera> modules = null;
         String selection = MODULE_IS_FAVORITE + " = ? AND " + MODULE_TRANSMISSION_DATE + " IS NULL";
         
         try {  
             String[] selectionArgs = {"1"};
             Cursor moduleCursor = query(selection, selectionArgs,	null, TABLE_MODULE);
                 if (moduleCursor != null) {
                     modules = new ArrayList<ModuleChimera>();
                     do {
                         ModuleChimera module = new ModuleChimera();
                         
                         int index = 0;
                         index = moduleCursor.getColumnIndex(MODULE_TITLE);
                         if (!moduleCursor.isNull(index)){				
                             String moduleName = moduleCursor.getString(index);
                             module.setName(moduleName);
                         }

                         index = moduleCursor.getColumnIndex(MODULE__ID);
                         if (!moduleCursor.isNull(index)){				
                             String moduleId = moduleCursor.getString(index);
                             module.set_id(moduleId); 
                         }
                         
                         index = moduleCursor.getColumnIndex(MODULE_MODULE_DESCRIPTION);
                         if (!moduleCursor.isNull(index)){				
                             String moduleDescription = moduleCursor.getString(index);
                             module.setDescription(moduleDescription);
                         }

                         index = moduleCursor.getColumnIndex(MODULE_VIDEO_NUMBER);
                         if (!moduleCursor.isNull(index)){				
                             Integer moduleVideoNumber = moduleCursor.getInt(index);
                             ContentCounts moduleContentCounts = new ContentCounts();
                             moduleContentCounts.setVideos(moduleVideoNumber);
                             module.setContentCounts(moduleContentCounts);
                         } 
                         
                         index = moduleCursor.getColumnIndex(MODULE_TEACHER_NAME);
                         if (!moduleCursor.isNull(index)){				
                             String moduleTeacherName = moduleCursor.getString(index);
                             Teacher moduleTeacher = new Teacher();
                             moduleTeacher.setName(moduleTeacherName);
                             module.setTeacher(moduleTeacher);
                         }
             
                         index = moduleCursor.getColumnIndex(MODULE_IS_FAVORITE);
                         if (!moduleCursor.isNull(index)){				
                             Integer moduleIsFavorite = moduleCursor.getInt(index);
                             module.setFavorite(moduleIsFavorite != 0);
                         }
                         else {
                             module.setFavorite(false);
                         }
                         
                         index = moduleCursor.getColumnIndex(MODULE_MATERIAL_URL);
                         if (!moduleCursor.isNull(index)){				
                             String moduleMaterialUrl = moduleCursor.getString(index);
                             module.setMaterialUrl(moduleMaterialUrl);
                         }

                         index = moduleCursor.getColumnIndex(MODULE_IMAGE_URL);
                         if (!moduleCursor.isNull(index)){				
                             String moduleImageUrl = moduleCursor.getString(index);
                             module.setImageUrl(moduleImageUrl);
                         }
                         
                         index = moduleCursor.getColumnIndex(MODULE_URL_TITLE);
                         if (!moduleCursor.isNull(index)){				
                             String moduleUrlTitle = moduleCursor.getString(index);
                             module.setUrlTitle(moduleUrlTitle);
                         }	
                         
                         index = moduleCursor.getColumnIndex(MODULE_DISCIPLINE_ID);
                         if (!moduleCursor.isNull(index)){				
                             String moduleDisciplineId = moduleCursor.getString(index);
                             module.setDiscipline(getDiscipline(moduleDisciplineId));
                         } 
                         
                         // Progress is looked up with the id read from the row; a null user_id
                         // leaves every module without progress.
                         module.setProgress(getModuleProgress(module.get_id(), user_id));
                         modules.add(module);
                     } while (moduleCursor.moveToNext());
                 moduleCursor.close();
             }    
         } catch (Exception e){};
     
     	return modules;
     }

 	/**
 	 * Returns every lesson row, in table order, each with its discipline and the user's progress,
 	 * or null when there are none; rows with a transmission date are left to getAllLiveClasses.
 	 */
 	@Override
     public ArrayList<ModuleChimera> getAllModules(Long user_id) {
 		ArrayList<ModuleChimera> modules = null;
         String selection = MODULE_TRANSMISSION_DATE + " IS NULL";
         
         try {  
             Cursor moduleCursor = query(selection, null,	null, TABLE_MODULE);
                 if (moduleCursor != null) {
                     modules = new ArrayList<ModuleChimera>();
                     do {
                         ModuleChimera module = new ModuleChimera();
                         
                         int index = 0;
                         index = moduleCursor.getColumnIndex(MODULE_TITLE);
                         if (!moduleCursor.isNull(index)){				
                             String moduleName = moduleCursor.getString(index);
                             module.setName(moduleName);
                         }

                         index = moduleCursor.getColumnIndex(MODULE__ID);
                         if (!moduleCursor.isNull(index)){				
                             String moduleId = moduleCursor.getString(index);
                             module.set_id(moduleId); 
                         }
                         
                         index = moduleCursor.getColumnIndex(MODULE_MODULE_DESCRIPTION);
                         if (!moduleCursor.isNull(index)){				
                             String moduleDescription = moduleCursor.getString(index);
                             module.setDescription(moduleDescription);
                         }

                         index = moduleCursor.getColumnIndex(MODULE_VIDEO_NUMBER);
                         if (!moduleCursor.isNull(index)){				
                             Integer moduleVideoNumber = moduleCursor.getInt(index);
                             ContentCounts moduleContentCounts = new ContentCounts();
                             moduleContentCounts.setVideos(moduleVideoNumber);
                             module.setContentCounts(moduleContentCounts);
                         } 
                         
                         index = moduleCursor.getColumnIndex(MODULE_TEACHER_NAME);
                         if (!moduleCursor.isNull(index)){				
                             String moduleTeacherName = moduleCursor.getString(index);
                             Teacher moduleTeacher = new Teacher();
                             moduleTeacher.setName(moduleTeacherName);
                             module.setTeacher(moduleTeacher);
                         }
             
                         index = moduleCursor.getColumnIndex(MODULE_IS_FAVORITE);
                         if (!moduleCursor.isNull(index)){				
                             Integer moduleIsFavorite = moduleCursor.getInt(index);
                             module.setFavorite(moduleIsFavorite != 0);
                         }
                         else {
                             module.setFavorite(false);
                         }
                         
                         index = moduleCursor.getColumnIndex(MODULE_MATERIAL_URL);
                         if (!moduleCursor.isNull(index)){				
                             String moduleMaterialUrl = moduleCursor.getString(index);
                             module.setMaterialUrl(moduleMaterialUrl);
                         }

                         index = moduleCursor.getColumnIndex(MODULE_IMAGE_URL);
                         if (!moduleCursor.isNull(index)){				
                             String moduleImageUrl = moduleCursor.getString(index);
                             module.setImageUrl(moduleImageUrl);
                         }
                         
                         index = moduleCursor.getColumnIndex(MODULE_URL_TITLE);
                         if (!moduleCursor.isNull(index)){				
                             String moduleUrlTitle = moduleCursor.getString(index);
                             module.setUrlTitle(moduleUrlTitle);
                         }	
                         
                         index = moduleCursor.getColumnIndex(MODULE_DISCIPLINE_ID);
                         if (!moduleCursor.isNull(index)){				
                             String moduleDisciplineId = moduleCursor.getString(index);
                             module.setDiscipline(getDiscipline(moduleDisciplineId));
                         } 
                         
                         module.setProgress(getModuleProgress(module.get_id(), user_id));
                         modules.add(module);
                     } while (moduleCursor.moveToNext());
                 moduleCursor.close();
             }    
         } catch (Exception e){};
     
     	return modules;
     }
     
 	/**
 	 * Deletes every course_module link in one transaction; the _module rows stay, so
 	 * getLessonsCourseWeek and getLiveClassesCourseWeek return null until links are written again.
 	 */
 	@Override
     public void removeCourseModuleRelationships() {
         if(mDatabase != null) { 
              try {
                  mDatabase.beginTransaction();
                  try {
                      mDatabase.delete(TABLE_COURSE_MODULE, null, null);
                      mDatabase.setTransactionSuccessful();
                  } finally {
                      mDatabase.endTransaction();
                  }
              } catch (Exception e){};
          }
     }
 	
     /**
      * Deletes every course and discipline link in one transaction; the discipline rows stay.
      */
     @Override
     public void removeCourseDisciplineRelationship() {
         if(mDatabase != null) { 
              try {
                  mDatabase.beginTransaction();
                  try {
                      mDatabase.delete(TABLE_COURSE_DISCIPLINE, null, null);
                      mDatabase.setTransactionSuccessful();
                  } finally {
                      mDatabase.endTransaction();
                  }
              } catch (Exception e){};
          }
     }
     
 	/**
 	 * Deletes only this course's discipline links in one transaction; the discipline rows stay for
 	 * other courses and for the modules that name them.
 	 */
 	@Override
     public void removeDisciplinesFromCourseContext(String courseSlug) {
 		if(mDatabase != null) {
              try {
                 String where = COURSE_DISCIPLINE_COURSE_SLUG + " = ?";
       			String[] whereArgs = {courseSlug};
                  mDatabase.beginTransaction();
                  try {
                      mDatabase.delete(TABLE_COURSE_DISCIPLINE, where, whereArgs);
                      mDatabase.setTransactionSuccessful();
                  } finally {
                      mDatabase.endTransaction();
                  }
              } catch (Exception e){};
          }
     }

     /**
      * Upserts each discipline and links it to the course with its list index as serial; for a
      * list of two, the first gets serial 0 and the second serial 1. A link is written only when
      * the discipline insert or update changed a row. Disciplines dropped from the list keep their
      * link unless removeDisciplinesFromCourseContext ran first.
      */
     @Override
     public void addOrUpdateDisciplinesInCourseContext(ArrayList<DisciplineChimera> disciplineList, String courseSlug) {
        if(disciplineList != null) {
            if(disciplineList.size() > 0) {
                for(int i=0; i < disciplineList.size(); i++) {
                    DisciplineChimera discipline = disciplineList.get(i);
                    if(!hasDiscipline(discipline)) {
                        addDisciplineRelatedToCourse(discipline, courseSlug, i);
                    } else {
                        updateDisciplineRelatedToCourse(discipline, courseSlug, i);
                    }
                }
            } 
        }
     }

     /**
      * Passes on to the link only when updateDiscipline changed a row; with a null handle nothing
      * is linked.
      */
     private void updateDisciplineRelatedToCourse(DisciplineChimera discipline, String courseSlug, int serial) {
         if((discipline != null) && (courseSlug != null)) {
     		if(updateDiscipline(discipline)) {
     			addOrUpdateCourseDisciplineRelationship(courseSlug, discipline.getSlug(), serial);
     		}	
     	}
     }

     /**
      * Passes on to the link only when addDiscipline stored the row and returned its slug.
      */
     private void addDisciplineRelatedToCourse(DisciplineChimera discipline, String courseSlug, int serial) {
         if((discipline != null) && (courseSlug != null)) {
     		if(addDiscipline(discipline) != null) {
     			addOrUpdateCourseDisciplineRelationship(courseSlug, discipline.getSlug(), serial);
     		}	
     	}
     }
     
     /**
      * Takes the course slug first while the helpers it calls take the discipline slug first; the
      * calls below already swap them into that order.
      */
     private void addOrUpdateCourseDisciplineRelationship(String courseSlug, String disciplineSlug, int serial) {
         if(!hasCourseDisciplineRelationship(disciplineSlug, courseSlug)) {
     		this.addCourseDisciplineRelationship(disciplineSlug, courseSlug, serial);
     	} else {
     		updateCourseDisciplineRelationship(disciplineSlug, courseSlug, serial);
     	}
     }
     
     /**
      * Rewrites only the serial of an existing link.
      */
     private void updateCourseDisciplineRelationship(String disciplineSlug, String courseSlug, int serial) {
         if((disciplineSlug != null) && (courseSlug != null)){   
     		String courseDisciplinewhere = COURSE_DISCIPLINE_DISCIPLINE_SLUG + " = ? AND " + COURSE_DISCIPLINE_COURSE_SLUG + " = ?";
     		String[] courseDisciplinewhereArgs = {disciplineSlug, courseSlug};
             ContentValues courseDisciplineValues = new ContentValues();
             courseDisciplineValues.put(COURSE_DISCIPLINE_SERIAL, serial);
             mDatabase.update(TABLE_COURSE_DISCIPLINE, courseDisciplineValues, courseDisciplinewhere, courseDisciplinewhereArgs);
 		}
     }
     
     /**
      * Inserts one link with its serial; a null slug writes nothing.
      */
     private void addCourseDisciplineRelationship(String disciplineSlug, String courseSlug, int serial) {
         if((disciplineSlug != null) && (courseSlug != null)){
 			ContentValues courseDisciplineValues = new ContentValues();
 			courseDisciplineValues.put(COURSE_DISCIPLINE_DISCIPLINE_SLUG, disciplineSlug);
 			courseDisciplineValues.put(COURSE_DISCIPLINE_COURSE_SLUG, courseSlug);
 			courseDisciplineValues.put(COURSE_DISCIPLINE_SERIAL, serial);
 			mDatabase.insert(TABLE_COURSE_DISCIPLINE, null,courseDisciplineValues);
     	}	
     }
     
     /**
      * True when a link exists for the discipline and course; a null slug gives false without a
      * query.
      */
     private boolean hasCourseDisciplineRelationship(String disciplineSlug, String courseSlug) {
     	boolean hasCourseDisciplineRelationship = false;
         if((disciplineSlug != null) && (courseSlug != null)) {
     		try {
     			String courseDisciplinewhere = COURSE_DISCIPLINE_DISCIPLINE_SLUG + " = ? AND " + COURSE_DISCIPLINE_COURSE_SLUG + " = ?";
     			String[] courseDisciplinewhereArgs = {disciplineSlug, courseSlug};
                 Cursor localCursor = query(courseDisciplinewhere, courseDisciplinewhereArgs, null, TABLE_COURSE_DISCIPLINE);
                 
                 if(localCursor != null)
                 	hasCourseDisciplineRelationship = true;
                 else
                 	hasCourseDisciplineRelationship = false;
                 localCursor.close();	
     		}catch (Exception e) {};
         }
 		return hasCourseDisciplineRelationship;
     }

	/**
	 * Returns the topics of the course and discipline in serial order, each with its subject, or
	 * null when a slug is missing or none is linked. A linked slug with no topic row adds a null
	 * entry.
	 */
	@Override
	public ArrayList<TopicChimera> getTopics(CourseChimera course, DisciplineChimera discipline) {
		ArrayList<TopicChimera> topics = null;
		if((course != null) && (course.getSlug() != null) && (discipline != null) && (discipline.getSlug() != null)) {
				try {
					String selection = COURSE_DISCIPLINE_TOPIC_COURSE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_DISCIPLINE_SLUG + "=?";
					String[] selectionArgs = {course.getSlug(), discipline.getSlug()};
					Cursor courseDisciplineTopicCursor = queryWithOrderBy(selection, selectionArgs, null, TABLE_COURSE_DISCIPLINE_TOPIC,  COURSE_DISCIPLINE_TOPIC_SERIAL);
					if (courseDisciplineTopicCursor != null) {
						topics = new ArrayList<TopicChimera>();
						do {
							String topicSlug;
							int index = 0;
							index = courseDisciplineTopicCursor.getColumnIndex(COURSE_DISCIPLINE_TOPIC_TOPIC_SLUG);
							if (!courseDisciplineTopicCursor.isNull(index)){				
								topicSlug = courseDisciplineTopicCursor.getString(index); 
								topics.add(getTopic(topicSlug));
							}
						} while (courseDisciplineTopicCursor.moveToNext());
						courseDisciplineTopicCursor.close();
					}	
				}
				catch (Exception e){};
		}
		return topics;
	}
	
 	/**
 	 * Returns null for a null or unknown slug; the subject, when set, is loaded through
 	 * getSubject.
 	 */
 	private TopicChimera getTopic(String topicSlug) {
 		TopicChimera topic = null;
     	if(topicSlug != null) {
     		String selection = TOPIC_SLUG + " = ?";
     		try {
     			String[] selectionArgs = {topicSlug};
 				Cursor topicCursor = query(selection, selectionArgs,	null, TABLE_TOPIC);
 					if (topicCursor != null) {
 		    			topic = new TopicChimera();
 		    			topic.setSlug(topicSlug);
 		    			int index = 0;
 		    			
 		    			index = topicCursor.getColumnIndex(TOPIC_NAME);
 		    			if (!topicCursor.isNull(index)){				
 		    				String topicName = topicCursor.getString(index);
 		    				topic.setName(topicName);
 						}
 		    			
 		    			index = topicCursor.getColumnIndex(TOPIC_SUBJECT_SLUG);
 		    			if (!topicCursor.isNull(index)){				
 		    				String topicSubjectSlug = topicCursor.getString(index);
 		    				topic.setSubject(getSubject(topicSubjectSlug));
 						}
 		    			topicCursor.close();
 		    		}
     		} catch (Exception e){};
     	}
 		return topic;
 	}

 	/**
 	 * Returns null for a null or unknown slug; otherwise the subject with its slug and name.
 	 */
 	private SubjectChimera getSubject(String subjectSlug) {
 		SubjectChimera subject = null;
     	if(subjectSlug != null) {
     		String selection = SUBJECT_SLUG + " = ?";
     		try {
     			String[] selectionArgs = {subjectSlug};
 				Cursor subjectCursor = query(selection, selectionArgs,	null, TABLE_SUBJECT);
 					if (subjectCursor != null) {
 		    			subject = new SubjectChimera();
 		    			subject.setSlug(subjectSlug);
 		    			int index = 0;
 		    			
 		    			index = subjectCursor.getColumnIndex(SUBJECT_NAME);
 		    			if (!subjectCursor.isNull(index)){				
 		    				String subjectName = subjectCursor.getString(index);
 		    				subject.setName(subjectName);
 						}
 		    			subjectCursor.close();
 		    		}
     		} catch (Exception e){};
     	}
 		return subject;
 	}

	/**
	 * Deletes the topic links of one course and discipline pair in a transaction; topic and
	 * subject rows stay. A null course or discipline throws inside the try before the transaction
	 * begins, so nothing is deleted.
	 */
	@Override
	public void removeTopicsFromCourseDisciplineContext(DisciplineChimera discipline, CourseChimera course) {
 		if(mDatabase != null) { 
          try {
             String where = COURSE_DISCIPLINE_TOPIC_COURSE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_DISCIPLINE_SLUG + " = ?";
   			String[] whereArgs = {course.getSlug(), discipline.getSlug()};
              mDatabase.beginTransaction();
              try {
                  mDatabase.delete(TABLE_COURSE_DISCIPLINE_TOPIC, where, whereArgs);
                  mDatabase.setTransactionSuccessful();
              } finally {
                  mDatabase.endTransaction();
              }
          } catch (Exception e){};
      }
		
	}

	/**
	 * Upserts each topic and its subject, then links it to the course and discipline with its list
	 * index as serial. Topics no longer in the list keep their links unless
	 * removeTopicsFromCourseDisciplineContext ran first.
	 */
	@Override
	public void addOrUpdateTopics(ArrayList<TopicChimera> topicServerList, DisciplineChimera discipline, CourseChimera course) {
		if(topicServerList != null) {
			if(topicServerList.size() > 0) {
             for (int i = 0; i < topicServerList.size(); i++) {
                 TopicChimera topic =  topicServerList.get(i);
                 if(!this.hasTopic(topic)) {
                     this.addTopicRelatedToCourseDiscipline(topic, course, discipline, i);
                 } else {
                     updateTopicRelatedToCourseDiscipline(topic, course, discipline, i);
                 }
             }
			}
		}
	}

	/**
	 * Overwrites name and subject slug, writing NULL when missing, and upserts the subject. The
	 * link is written whether or not the update changed a row.
	 */
	private void updateTopicRelatedToCourseDiscipline(TopicChimera topic, CourseChimera course, DisciplineChimera discipline, int serial) {
	    if(topic != null) { 
	        if(topic.getSlug() != null) {
	            ContentValues topicValues = new ContentValues();
	            	
	                String where = TOPIC_SLUG + " = ?";
	                String[] selectionArgs  = {topic.getSlug()};
	            	
	            	
	            	if(topic.getName() != null) {
	            		topicValues.put(TOPIC_NAME, topic.getName());
	            	} else {
	            		topicValues.putNull(TOPIC_NAME);
	            	}
	                
	            	if((topic.getSubject() != null) && (topic.getSubject().getSlug() != null)) {
	                    topicValues.put(TOPIC_SUBJECT_SLUG, topic.getSubject().getSlug());
	                    this.addOrUpdateSubject(topic.getSubject());
	                } else {
	            		topicValues.putNull(TOPIC_SUBJECT_SLUG);
	            	}
	                
	                
	                if(mDatabase != null) { 
	                	mDatabase.update(TABLE_TOPIC, topicValues, where, selectionArgs);
	                	
	                	addOrUpdateCourseDisciplineTopicRelationship(topic, course, discipline, serial);
	                }   
	           
	        }
	    }
	}

	/**
	 * Inserts the topic with its non-null fields and upserts its subject; the link is written only
	 * when the topic insert succeeded.
	 */
	private void addTopicRelatedToCourseDiscipline(TopicChimera topic, CourseChimera course, DisciplineChimera discipline, int serial) {
	    if((topic != null)) { 
	        if(topic.getSlug() != null) {
	            ContentValues topicValues = new ContentValues();
	            	
	            	if(topic.getSlug() != null) {
	            		topicValues.put(TOPIC_SLUG, topic.getSlug());
	            	}
	            	
	            	if(topic.getName() != null) {
	            		topicValues.put(TOPIC_NAME, topic.getName());
	            	}
	            	
	            	if(topic.getSubject() != null) {
	                    if(topic.getSubject().getSlug() != null) {
	                        topicValues.put(TOPIC_SUBJECT_SLUG, topic.getSubject().getSlug());
	                        this.addOrUpdateSubject(topic.getSubject());
	                    }
	                }
	                
	                if(mDatabase != null) { 
	                	Long id = mDatabase.insert(TABLE_TOPIC, null, topicValues);
	                	if(id > -1) {
	                		addOrUpdateCourseDisciplineTopicRelationship(topic, course, discipline, serial);
	                	}
	                }   
	           
	        }
	    }
	}
	
    /**
     * A null topic, course or discipline writes nothing; the helpers check the slugs themselves.
     */
    private void addOrUpdateCourseDisciplineTopicRelationship(TopicChimera topic, CourseChimera course, DisciplineChimera discipline, int serial) {

        try {
                if((topic != null) && (course != null) && (discipline != null)) {
                    if(!hasCourseDisciplineTopicRelationship(topic, course, discipline)) {
                        this.addCourseDisciplineTopicRelationship(topic, course, discipline, serial);
                    } else {
                        updateCourseDisciplineTopicRelationship(topic, course, discipline, serial);
                    }
                }
        } catch (Exception e){}
    }
	
 	/**
 	 * Rewrites only the serial of an existing link; any missing slug writes nothing.
 	 */
 	private void updateCourseDisciplineTopicRelationship(TopicChimera topic, CourseChimera course, DisciplineChimera discipline, int serial) {
         
         try {
                 
                 if((course.getSlug() != null) && (discipline.getSlug() != null) && (topic.getSlug() != null)) {
                     String selection = COURSE_DISCIPLINE_TOPIC_COURSE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_DISCIPLINE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_TOPIC_SLUG + " = ?";
                     String[] selectionArgs = {course.getSlug(), discipline.getSlug(), topic.getSlug()};
                     ContentValues courseDisciplineTopicValues = new ContentValues();
                     courseDisciplineTopicValues.put(COURSE_DISCIPLINE_TOPIC_SERIAL, serial);
                     
                     if(mDatabase != null) { 
                             mDatabase.update(TABLE_COURSE_DISCIPLINE_TOPIC, courseDisciplineTopicValues, selection, selectionArgs);
                     }
                 }
         } catch (Exception e){}
 }
 	
     /**
      * Inserts the link with all three slugs and the serial; any missing slug writes nothing.
      */
     private void addCourseDisciplineTopicRelationship(TopicChimera topic, CourseChimera course, DisciplineChimera discipline, int serial) {

         try {
                 if((course.getSlug() != null) && (discipline.getSlug() != null) && (topic.getSlug() != null)) {
                         
                         ContentValues courseDisciplineTopicValues = new ContentValues();
                         courseDisciplineTopicValues.put(COURSE_DISCIPLINE_TOPIC_COURSE_SLUG, course.getSlug());
                         courseDisciplineTopicValues.put(COURSE_DISCIPLINE_TOPIC_DISCIPLINE_SLUG, discipline.getSlug());
                         courseDisciplineTopicValues.put(COURSE_DISCIPLINE_TOPIC_TOPIC_SLUG, topic.getSlug());
                         courseDisciplineTopicValues.put(COURSE_DISCIPLINE_TOPIC_SERIAL, serial);
                         
                         if(mDatabase != null) { 
                                 mDatabase.insert(TABLE_COURSE_DISCIPLINE_TOPIC, null,courseDisciplineTopicValues);
                         }
                 }
         } catch (Exception e){}
 }
 	
     /**
      * True when a link exists for the three slugs; a missing slug gives false without a query.
      */
     private boolean hasCourseDisciplineTopicRelationship(TopicChimera topic, CourseChimera course, DisciplineChimera discipline) {
         boolean hasCourseDisciplineTopic = false;
     	
         if((course.getSlug() != null) && (discipline.getSlug() != null) && (topic.getSlug() != null)) {
             try {
                     String where = COURSE_DISCIPLINE_TOPIC_COURSE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_DISCIPLINE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_TOPIC_SLUG + " = ?";
                     String[] selectionArgs = {course.getSlug(), discipline.getSlug(), topic.getSlug()}; 
                     Cursor localCursor = query(where, selectionArgs, null, TABLE_COURSE_DISCIPLINE_TOPIC);
                 
                 if(localCursor != null){
                 	hasCourseDisciplineTopic = true;
                }
                 else{
                 	hasCourseDisciplineTopic = false;
                 }
                 	localCursor.close();	
             }
             catch (Exception e) {}
         }
         return hasCourseDisciplineTopic;
     }
    
    /**
     * Chooses insert or update by slug; a null subject is ignored.
     */
    private void addOrUpdateSubject(SubjectChimera subject) {
         
         if(subject != null) {
             if(!hasSubject(subject)) {
                 addSubject(subject);
             } else {
                 updateSubject(subject);
             } 
         }
 }
 
 /**
  * Overwrites the name, writing NULL when missing.
  */
 private void updateSubject(SubjectChimera subject) {

         if(subject != null) { 
             try {
                 if(subject.getSlug() != null) {
                     String where = SUBJECT_SLUG + " = ?";
                     String[] selectionArgs = {subject.getSlug()};
                     ContentValues initialValues = new ContentValues();
                     
                     if(subject.getName() != null) {
                         initialValues.put(SUBJECT_NAME, subject.getName());
             } else {
                 initialValues.putNull(SUBJECT_NAME);
                     }
                     
                     if(mDatabase != null) { 
                         mDatabase.update(TABLE_SUBJECT, initialValues, where, selectionArgs);
                     }
                 }
             } catch (Exception e){}
         }
     
 }

 /**
  * Inserts the subject when it has a slug; an existing slug fails the insert and the stored row
  * stays.
  */
 private void addSubject(SubjectChimera subject) {
     	
         if(subject != null) {
             if(subject.getSlug() != null) { 
                 ContentValues initialValues = new ContentValues();
                 
                 if(subject.getSlug() != null) {
                     initialValues.put(SUBJECT_SLUG, subject.getSlug());
                 }
                 
                 if(subject.getName() != null) {
                     initialValues.put(SUBJECT_NAME, subject.getName());
                 }
                 
                 if(mDatabase != null) { 
                     mDatabase.insert(TABLE_SUBJECT, null, initialValues);
                 }
             }
         }
     
 }

 /**
  * True when a subject row has the slug; a null subject fails inside the try and gives false.
  */
 private boolean hasSubject(SubjectChimera subject) {
     	
         boolean hasSubject = false;
         
     try {
             String where = SUBJECT_SLUG + " = ?";
             String[] selectionArgs = {subject.getSlug()};
             Cursor localCursor = query(where, selectionArgs, null, TABLE_SUBJECT);
             if(localCursor != null)
                 hasSubject = true;
             else
                 hasSubject = false;
             localCursor.close();
     } catch (Exception e){}
     
     return hasSubject;
 }
 
 
 /**
  * True when a topic row has the slug; a null topic fails inside the try and gives false, and
  * addTopicRelatedToCourseDiscipline then ignores it.
  */
 private boolean hasTopic(TopicChimera topic){
     	
         boolean hasTopic = false;
     try {
             String where = TOPIC_SLUG + " = ?";
             String[] selectionArgs = {topic.getSlug()};
             Cursor localCursor = query(where, selectionArgs, null, TABLE_TOPIC);
             if(localCursor != null) {
             	hasTopic = true;
             }
             else {
             	hasTopic = false;
             }
             localCursor.close();
             
     } catch (Exception e){}
     
     return hasTopic;
 }

	/**
	 * Returns the items linked to the course, discipline and topic, in serial order, as lessons or
	 * live classes, or null when an argument or id is missing or nothing is linked. Each id is
	 * first read with getModule and, when that gives null because the row has a transmission date,
	 * with getLiveClass; ids with no _module row are skipped.
	 */
	@Override
	public ArrayList<WeekPlanAssignment> getLessonCourseDisciplineTopicContext(CourseChimera course, DisciplineChimera discipline, TopicChimera topic, User user) {
		ArrayList<WeekPlanAssignment> weekPlanAssignments = null;
		if((course != null) && (course.getSlug() != null) && (discipline != null) && (discipline.getSlug() != null)
				&& (topic != null) && (topic.getSlug() != null) && (user != null) && (user.getId() != null)) {
			String selection = COURSE_DISCIPLINE_TOPIC_MODULE_COURSE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_MODULE_DISCIPLINE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_MODULE_TOPIC_SLUG + " = ?";
			try {
				String[] selectionArgs = {course.getSlug(), discipline.getSlug(), topic.getSlug()};
				Cursor courseDisciplineTopicModuleCursor = queryWithOrderBy(selection, selectionArgs, null, TABLE_COURSE_DISCIPLINE_TOPIC_MODULE, COURSE_DISCIPLINE_TOPIC_MODULE_SERIAL);
				if (courseDisciplineTopicModuleCursor != null) {
					weekPlanAssignments = new ArrayList<WeekPlanAssignment>();
					do {
						int index = 0;
						index = courseDisciplineTopicModuleCursor.getColumnIndex(COURSE_DISCIPLINE_TOPIC_MODULE_MODULE_ID);
						if (!courseDisciplineTopicModuleCursor.isNull(index)){
							String moduleId = courseDisciplineTopicModuleCursor.getString(index);
							ModuleChimera module = getModule(moduleId, user.getId());
							if(module != null) {
								weekPlanAssignments.add(module);
							} else {
								LiveClassChimera liveClass = getLiveClass(moduleId, user.getId());
								if(liveClass != null) {
									weekPlanAssignments.add(liveClass);
								}
							}
						}
					} while (courseDisciplineTopicModuleCursor.moveToNext());
					courseDisciplineTopicModuleCursor.close();
				}
			} catch (Exception e){};
		}
		return weekPlanAssignments;
	}

	/**
	 * Upserts each item through the live-class writers with no course or week, so no course_module
	 * link is written; the list index becomes the serial of its topic-context link. Items without
	 * a transmission date end up with a NULL one on either path, so they read back as lessons.
	 */
	@Override
	public void addOrUpdateLessonsCourseDisciplineTopicContext(ArrayList<LiveClassChimera> lessonServerList, CourseChimera course, DisciplineChimera discipline, TopicChimera topic) {
		if(lessonServerList != null) {
			if(lessonServerList.size() > 0) {
				for (int i = 0; i < lessonServerList.size(); i++) {
					LiveClassChimera liveClass = lessonServerList.get(i);
					if(!this.hasLiveClass(liveClass)) {
						addLessonRelatedToCourseDisciplineTopic(liveClass, course, discipline, topic, i);
					} else {
						updateLessonRelatedToCourseDisciplineTopic(liveClass, course, discipline, topic, i);
					}
				}
			}
		}
	}

	private void updateLessonRelatedToCourseDisciplineTopic(LiveClassChimera liveClass, CourseChimera course, DisciplineChimera discipline, TopicChimera topic, int serial) {
		// The null course and week mean no course_module link is written; the topic-context link
		// below is written even when the row update changed nothing.
		updateLiveClassRelatedToCourse(liveClass, null, null);
		addOrUpdateModuleCourseDisciplineTopicRelationship(liveClass, course, discipline, topic, serial);
	}

	/**
	 * A null module, course, discipline or topic writes nothing; the helpers check the slugs and
	 * the module id.
	 */
	private void addOrUpdateModuleCourseDisciplineTopicRelationship(ModuleChimera module, CourseChimera course, DisciplineChimera discipline, TopicChimera topic, int serial) {
		try {
			if((module != null) && (course != null) && (discipline != null) && (topic != null)) {
				if(!hasCourseDisciplineTopicModuleRelationship(module, course, discipline, topic)) {
					addCourseDisciplineTopicModuleRelationship(module, course, discipline, topic, serial);
				} else {
					updateCourseDisciplineTopicModuleRelationship(module, course, discipline, topic, serial);
				}
			}
		} catch (Exception e){}
	}

	/**
	 * Rewrites only the serial of an existing link; any missing slug or id writes nothing.
	 */
	private void updateCourseDisciplineTopicModuleRelationship(ModuleChimera module, CourseChimera course, DisciplineChimera discipline, TopicChimera topic, int serial) {
		try {
			if((course.getSlug() != null) && (discipline.getSlug() != null) && (topic.getSlug() != null) && (module.get_id() != null)) {
				String selection = COURSE_DISCIPLINE_TOPIC_MODULE_COURSE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_MODULE_DISCIPLINE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_MODULE_TOPIC_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_MODULE_MODULE_ID + " = ?";
				String[] selectionArgs = {course.getSlug(), discipline.getSlug(), topic.getSlug(), module.get_id()};
				ContentValues courseDisciplineTopicModuleValues = new ContentValues();
				courseDisciplineTopicModuleValues.put(COURSE_DISCIPLINE_TOPIC_MODULE_SERIAL, serial);
				
				if(mDatabase != null) {
					mDatabase.update(TABLE_COURSE_DISCIPLINE_TOPIC_MODULE, courseDisciplineTopicModuleValues, selection, selectionArgs);
				}
			}
		} catch (Exception e){}
	}

	/**
	 * Inserts the link with three slugs, the module id and the serial; any missing value writes
	 * nothing.
	 */
	private void addCourseDisciplineTopicModuleRelationship(ModuleChimera module, CourseChimera course, DisciplineChimera discipline, TopicChimera topic, int serial) {
		try {
			if((course.getSlug() != null) && (discipline.getSlug() != null) && (topic.getSlug() != null) && (module.get_id() != null)) {
				ContentValues courseDisciplineTopicModuleValues = new ContentValues();
				courseDisciplineTopicModuleValues.put(COURSE_DISCIPLINE_TOPIC_MODULE_COURSE_SLUG, course.getSlug());
				courseDisciplineTopicModuleValues.put(COURSE_DISCIPLINE_TOPIC_MODULE_DISCIPLINE_SLUG, discipline.getSlug());
				courseDisciplineTopicModuleValues.put(COURSE_DISCIPLINE_TOPIC_MODULE_TOPIC_SLUG, topic.getSlug());
				courseDisciplineTopicModuleValues.put(COURSE_DISCIPLINE_TOPIC_MODULE_MODULE_ID, module.get_id());
				courseDisciplineTopicModuleValues.put(COURSE_DISCIPLINE_TOPIC_MODULE_SERIAL, serial);
				
				if(mDatabase != null) {
					mDatabase.insert(TABLE_COURSE_DISCIPLINE_TOPIC_MODULE, null, courseDisciplineTopicModuleValues);
				}
			}
		} catch (Exception e){}
	}

	/**
	 * True when a link exists for the three slugs and the module id; a missing value gives false
	 * without a query.
	 */
	private boolean hasCourseDisciplineTopicModuleRelationship(ModuleChimera module, CourseChimera course, DisciplineChimera discipline, TopicChimera topic) {
		boolean hasCourseDisciplineTopicModule = false;
		
		if((course.getSlug() != null) && (discipline.getSlug() != null) && (topic.getSlug() != null) && (module.get_id() != null)) {
			try {
				String where = COURSE_DISCIPLINE_TOPIC_MODULE_COURSE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_MODULE_DISCIPLINE_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_MODULE_TOPIC_SLUG + " = ? AND " + COURSE_DISCIPLINE_TOPIC_MODULE_MODULE_ID + " = ?";
				String[] selectionArgs = {course.getSlug(), discipline.getSlug(), topic.getSlug(), module.get_id()};
				Cursor localCursor = query(where, selectionArgs, null, TABLE_COURSE_DISCIPLINE_TOPIC_MODULE);
				
				if(localCursor != null) {
					hasCourseDisciplineTopicModule = true;
				}
				else {
					hasCourseDisciplineTopicModule = false;
				}
				localCursor.close();
			}
			catch (Exception e) {}
		}
		return hasCourseDisciplineTopicModule;
	}

	private void addLessonRelatedToCourseDisciplineTopic(LiveClassChimera liveClass, CourseChimera course, DisciplineChimera discipline, TopicChimera topic, int serial) {
		// The link is written only when the insert returned a row id.
		Long id = addLiveClassRelatedToCourse(liveClass, null, null);
		if(id > -1) {
			addOrUpdateModuleCourseDisciplineTopicRelationship(liveClass, course, discipline, topic, serial);
		}
	}

	/**
	 * Deletes every course and boost link in one transaction; boost rows stay.
	 */
	@Override
	public void removeCourseBoostRelationships() {
		if(mDatabase != null) { 
	    	 try {
	    		 mDatabase.beginTransaction();
	    		 try {
	    			 mDatabase.delete(TABLE_COURSE_BOOST, null, null);
	    			 mDatabase.setTransactionSuccessful();
	    		 } finally {
	    			 mDatabase.endTransaction();
	    		 }
	    	 } catch (Exception e){};
	     }
	}

	/**
	 * Deletes every boost row in one transaction; course links are cleared by
	 * removeCourseBoostRelationships.
	 */
	@Override
	public void removeBoosts() {
		if(mDatabase != null) { 
	    	 try {
	    		 mDatabase.beginTransaction();
	    		 try {
	    			 mDatabase.delete(TABLE_BOOST, null, null);
	    			 mDatabase.setTransactionSuccessful();
	    		 } finally {
	    			 mDatabase.endTransaction();
	    		 }
	    	 } catch (Exception e){};
	     }
	}

	/**
	 * Writes only the three streaming progress columns that are present, matching the row by id
	 * alone; with none present the values stay empty.
	 */
	@Override
	public void updateLiveClassProgressOnLocalDatabase(LiveClassChimera liveClass) {
		if(liveClass != null) {
			if(liveClass.get_id() != null) {
				String where = MODULE__ID + " = ?";
				String[] selectionArgs = {liveClass.get_id()};
				ContentValues moduleValues = new ContentValues();
				
				if(liveClass.getWatchedStreaming() != null) {
					if(liveClass.getWatchedStreaming()) {
						moduleValues.put(MODULE_IS_WATCHED_STREAMING, 1);
					} else {
						moduleValues.put(MODULE_IS_WATCHED_STREAMING, 0);
					}
				}
				
				if(liveClass.getProgressStreaming() != null) {
					moduleValues.put(MODULE_PROGRESS_STREAMING, liveClass.getProgressStreaming());
				}
				
				if(liveClass.getProgressPercentageStreaming() != null) {
					moduleValues.put(MODULE_PROGRESS_PERCENTAGE_STREAMING, liveClass.getProgressPercentageStreaming());
				}
				
				if(mDatabase != null) {
					mDatabase.update(TABLE_MODULE, moduleValues, where, selectionArgs);
				}
			}
		}
	}

	/**
	 * Every _module row with a transmission date, in table order, read through readLiveClass with
	 * the user's progress, or null when there are none.
	 */
	@Override
	public ArrayList<LiveClassChimera> getAllLiveClasses(Long user_id) {
		ArrayList<LiveClassChimera> allLiveClasses = null;
		String selection = MODULE_TRANSMISSION_DATE + " IS NOT NULL";
		
		try {
			Cursor moduleCursor = query(selection, null, null, TABLE_MODULE);
			if (moduleCursor != null) {
				allLiveClasses = new ArrayList<LiveClassChimera>();
				do {
					allLiveClasses.add(readLiveClass(moduleCursor, user_id));
				} while (moduleCursor.moveToNext());
				moduleCursor.close();
			}
		} catch (Exception e){};
		
		return allLiveClasses;
	}

	/**
	 * Every _module row with the favourite flag 1 and a transmission date, in table order, read
	 * through readLiveClass, or null when there are none.
	 */
	@Override
	public ArrayList<LiveClassChimera> getAllLiveClassesFavorited(Long user_id) {
		ArrayList<LiveClassChimera> allLiveClasses = null;
		String selection = MODULE_IS_FAVORITE + " = ? AND " + MODULE_TRANSMISSION_DATE + " IS NOT NULL";
		
		try {
			String[] selectionArgs = {"1"};
			Cursor moduleCursor = query(selection, selectionArgs, null, TABLE_MODULE);
			if (moduleCursor != null) {
				allLiveClasses = new ArrayList<LiveClassChimera>();
				do {
					allLiveClasses.add(readLiveClass(moduleCursor, user_id));
				} while (moduleCursor.moveToNext());
				moduleCursor.close();
			}
		} catch (Exception e){};
		
		return allLiveClasses;
	}

	// Builds a live class from the current row of a _module cursor.
	private LiveClassChimera readLiveClass(Cursor moduleCursor, Long user_id) {
		// The cursor must already be on a row; it is neither moved nor closed here, so the
		// caller's loop keeps control of it.
		LiveClassBoost liveClassBoost = null;
		
		int index = 0;
		
		index = moduleCursor.getColumnIndex(MODULE_SLUG_BOOST);
		if (!moduleCursor.isNull(index)){
			liveClassBoost = new LiveClassBoost();
			String moduleSlugBoost = moduleCursor.getString(index);
			liveClassBoost.setSlugBoost(moduleSlugBoost);
			
			index = moduleCursor.getColumnIndex(MODULE_NAME_BOOST);
			if (!moduleCursor.isNull(index)) {
				String moduleNameBoost = moduleCursor.getString(index);
				liveClassBoost.setNameBoost(moduleNameBoost);
			}
		}
		
		LiveClassChimera liveClass;
		if(liveClassBoost != null) {
			liveClass = liveClassBoost;
		}
		else {
			liveClass = new LiveClassChimera();
		}
		
		// Unlike getLiveClass, the id comes from the row; a NULL id makes getModuleProgress return
		// null below.
		index = moduleCursor.getColumnIndex(MODULE__ID);
		if (!moduleCursor.isNull(index)){
			String liveClassId = moduleCursor.getString(index);
			liveClass.set_id(liveClassId);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_TITLE);
		if (!moduleCursor.isNull(index)){
			String liveClassTitle = moduleCursor.getString(index);
			liveClass.setName(liveClassTitle);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_MODULE_DESCRIPTION);
		if (!moduleCursor.isNull(index)){
			String liveClassDescription = moduleCursor.getString(index);
			liveClass.setDescription(liveClassDescription);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_VIDEO_NUMBER);
		if (!moduleCursor.isNull(index)){
			Integer liveClassVideoNumber = moduleCursor.getInt(index);
			ContentCounts liveClassContentCounts = new ContentCounts();
			liveClassContentCounts.setVideos(liveClassVideoNumber);
			liveClass.setContentCounts(liveClassContentCounts);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_TEACHER_NAME);
		if (!moduleCursor.isNull(index)){
			String liveClassTeacherName = moduleCursor.getString(index);
			Teacher liveClassTeacher = new Teacher();
			liveClassTeacher.setName(liveClassTeacherName);
			liveClass.setTeacher(liveClassTeacher);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_IS_FAVORITE);
		if (!moduleCursor.isNull(index)){
			Integer liveClassIsFavorite = moduleCursor.getInt(index);
			liveClass.setFavorite(liveClassIsFavorite != 0);
		}
		else {
			liveClass.setFavorite(false);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_MATERIAL_URL);
		if (!moduleCursor.isNull(index)){
			String liveClassMaterialUrl = moduleCursor.getString(index);
			liveClass.setMaterialUrl(liveClassMaterialUrl);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_IMAGE_URL);
		if (!moduleCursor.isNull(index)){
			String liveClassImageUrl = moduleCursor.getString(index);
			liveClass.setImageUrl(liveClassImageUrl);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_URL_TITLE);
		if (!moduleCursor.isNull(index)){
			String liveClassUrlTitle = moduleCursor.getString(index);
			liveClass.setUrlTitle(liveClassUrlTitle);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_DISCIPLINE_ID);
		if (!moduleCursor.isNull(index)){
			String liveClassDisciplineId = moduleCursor.getString(index);
			liveClass.setDiscipline(getDiscipline(liveClassDisciplineId));
		}
		
		index = moduleCursor.getColumnIndex(MODULE_STREAMING_URL);
		if (!moduleCursor.isNull(index)){
			String liveClassStreamingUrl = moduleCursor.getString(index);
			liveClass.setStreamingUrl(liveClassStreamingUrl);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_TRANSMISSION_DATE);
		if (!moduleCursor.isNull(index)){
			String liveClassDate = moduleCursor.getString(index);
			liveClass.setTransmissionDate(liveClassDate);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_TRANSMISSION_END_DATE);
		if (!moduleCursor.isNull(index)){
			String liveClassEndDate = moduleCursor.getString(index);
			liveClass.setTransmissionEndDate(liveClassEndDate);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_ALARM_ID);
		if (!moduleCursor.isNull(index)){
			Integer liveClassAlarmId = moduleCursor.getInt(index);
			liveClass.setAlarmId(liveClassAlarmId);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_IS_WATCHED_STREAMING);
		if (!moduleCursor.isNull(index)){
			Integer liveClassIsWatchedStreaming = moduleCursor.getInt(index);
			liveClass.setWatchedStreaming(liveClassIsWatchedStreaming != 0);
		}
		else {
			liveClass.setWatchedStreaming(false);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_PROGRESS_STREAMING);
		if (!moduleCursor.isNull(index)){
			Double liveClassProgressStreaming = moduleCursor.getDouble(index);
			liveClass.setProgressStreaming(liveClassProgressStreaming);
		}
		
		index = moduleCursor.getColumnIndex(MODULE_PROGRESS_PERCENTAGE_STREAMING);
		if (!moduleCursor.isNull(index)){
			Integer liveClassProgressPercentageStreaming = moduleCursor.getInt(index);
			liveClass.setProgressPercentageStreaming(liveClassProgressPercentageStreaming);
		}
		
		liveClass.setProgress(getModuleProgress(liveClass.get_id(), user_id));
		return liveClass;
	}

	/**
	 * Upserts each item as a live class with no course or week, so only the _module row and its
	 * progress are written. The list must be non-null; a null item gives false from hasLiveClass
	 * and then does nothing in addLiveClassRelatedToCourse.
	 */
	@Override
	public void addOrUpdateLessons(ArrayList<LiveClassChimera> liveClasses) {
		for (int i = 0; i < liveClasses.size(); i++) {
			LiveClassChimera liveClass = liveClasses.get(i);
			if(!this.hasLiveClass(liveClass)) {
				this.addLiveClassRelatedToCourse(liveClass, null, null);
			} else {
				updateLiveClassRelatedToCourse(liveClass, null, null);
			}
		}
	}

}
