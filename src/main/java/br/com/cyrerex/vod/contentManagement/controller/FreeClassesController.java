/*
 * Shows a list of free classes for an anonymous user. It reads them first from the local database,
 * then from a fixed set of three classes built in code, which is written back to the database when
 * it differs from the cached list. getFreeClasses reads the cached classes and their videos and
 * hands them to the UI, then starts a worker thread that builds the fixed list with
 * getHardCodedFreeClasses, compares it with the freeClasses field through isFreeClassListUpdated,
 * stores it, re-reads it and shows it again. organizeFreeClasses turns a class list into the mixed
 * list the UI receives: section marker constants, an image URL and class objects, grouped into
 * current, upcoming and watched classes. The freeClasses field is the baseline shared by the
 * caller's thread and the worker thread, and the UI reference can be replaced or cleared at any
 * time through setFreeClassesUI; the remaining methods pass straight through to LocalDatabase,
 * some of them on a new thread.
 */
package br.com.cyrerex.vod.contentManagement.controller;

import br.com.cyrerex.vod.contentManagement.boundary.IFreeClassesUI;
import br.com.cyrerex.vod.contentManagement.entity.ContentCounts;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.FreeClassStartDateComparator;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassBoost;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleProgressChimera;
import br.com.cyrerex.vod.contentManagement.entity.Teacher;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Each call into the UI happens only after a null check, so the controller can run with no UI
 * attached. The database must be non-null, because nearly every method dereferences it without a
 * check.
 */
public class FreeClassesController implements IFreeClassesController
{
    /**
     * Last list handed to the UI, and the baseline isFreeClassListUpdated compares against. It
     * stays null until a non-empty list has been loaded, and while it is null the first refresh
     * counts as a change, so the fixed list is written and shown.
     */
    private ArrayList<LiveClassChimera> freeClasses;
    private LocalDatabase localDatabase;
    private IFreeClassesUI freeClassesUI;
    /**
     * Start instant of the first free class in epoch milliseconds. getHardCodedFreeClasses unboxes
     * it for date arithmetic, so it must be non-null by the time the worker thread runs.
     */
    private Long timeFirstAccessMillis;
    
    /**
     * Only stores its arguments; nothing is loaded until getFreeClasses is called.
     */
    public FreeClassesController(LocalDatabase localDatabase, IFreeClassesUI freeClassesUI, Long timeFirstAccessMillis)
    {
        this.localDatabase = localDatabase;
        this.freeClassesUI = freeClassesUI;
        this.timeFirstAccessMillis = timeFirstAccessMillis;
    }
    
    @Override
    public void getFreeClasses()
    {
        if(freeClassesUI != null)
        {
            freeClassesUI.showLoading();
        }
        
        // Cached classes are read first so the UI can show something at once. A null or empty
        // result skips this block and leaves the freeClasses field as it was, so the worker then
        // compares against null or against an earlier load.
        ArrayList<LiveClassChimera> freeClasses = localDatabase.getLiveClassesCourseWeek("free-classes", IFreeClassesController.FREE_CLASSES_WEEK_PLANNING, LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE);
        if(freeClasses != null && freeClasses.size() > 0)
        {
            // Videos are read for a user carrying the local database's anonymous id and an empty
            // access token. The worker builds the same user, so cached and refreshed lists are
            // read the same way.
            User user = new User();
            user.setId(LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE);
            user.setAccessToken("");
            for(LiveClassChimera freeClass : freeClasses)
            {
                freeClass.setVideos(localDatabase.getVideos(freeClass, user));
            }
            // Set before the worker starts, so isFreeClassListUpdated compares the fixed list with
            // what was just shown rather than with an older list.
            this.freeClasses = freeClasses;
            
            ArrayList<Object> freeClassesOrganized = organizeFreeClasses(freeClasses);
            if(freeClassesUI != null)
            {
                // The false flag marks this as the cached result; the worker passes true when it
                // shows a refreshed list.
                freeClassesUI.showFreeClasses(freeClassesOrganized, false);
            }
        }
        
        // This catch only covers creating and starting the thread. Anything thrown inside run
        // happens on the worker thread and is not caught here.
        try
        {
            Thread t = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Rebuilt on every call, with dates derived from timeFirstAccessMillis, so the
                    // built list is the same across calls as long as that value does not change.
                    ArrayList<LiveClassChimera> freeClassServerList = getHardCodedFreeClasses();
                    // When the list differs, it is stored as the week planning under the
                    // "free-classes" key, and then each class's videos are stored against that
                    // class, in that order.
                    if(isFreeClassListUpdated(freeClassServerList))
                    {
                        localDatabase.addOrUpdateLiveClassesCourseWeek("free-classes", IFreeClassesController.FREE_CLASSES_WEEK_PLANNING, freeClassServerList);
                        for(LiveClassChimera freeClass : freeClassServerList)
                        {
                            localDatabase.addOrUpdateVideos(freeClass.getVideos(), freeClass);
                        }
                        
                        // Re-read from the database instead of reusing the built list. The list
                        // shown and kept as the new baseline is then the stored form, the same
                        // form the next getFreeClasses will load from cache.
                        freeClassServerList = localDatabase.getLiveClassesCourseWeek("free-classes", IFreeClassesController.FREE_CLASSES_WEEK_PLANNING, LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE);
                        User user = new User();
                        user.setId(LocalDatabase.ANONYMOUS_USER_ID_LOCAL_DATABASE);
                        user.setAccessToken("");
                        for(LiveClassChimera freeClass : freeClassServerList)
                        {
                            freeClass.setVideos(localDatabase.getVideos(freeClass, user));
                        }
                        // Written here from the worker thread; the caller's thread writes the same
                        // field before starting the worker, and each writer replaces the whole
                        // list reference.
                        FreeClassesController.this.freeClasses = freeClassServerList;
                        
                        ArrayList<Object> freeClassesOrganized = organizeFreeClasses(freeClassServerList);
                        // The field is copied to a local so that a setFreeClassesUI(null) from
                        // another thread between the check and the call cannot become a null
                        // dereference. The callback runs on this worker thread, not on the
                        // caller's thread.
                        IFreeClassesUI ui = freeClassesUI;
                        if(ui != null)
                        {
                            ui.showFreeClasses(freeClassesOrganized, true);
                        }
                    }
                    else
                    {
                        IFreeClassesUI ui = freeClassesUI;
                        if(ui != null)
                        {
                            // Only reached when nothing changed, so any pending class is played
                            // from the list already shown; when the list did change, this call is
                            // not made.
                            ui.playPendingFreeClassIfAny();
                        }
                    }
                }
            });
            t.start();
        }
        catch (Exception e)
        {
        }
    }
    
    private ArrayList<LiveClassChimera> getHardCodedFreeClasses()
    {
        // The offset is literal text "+0000", not a pattern letter, so the zone must be UTC for
        // the written strings to be correct. organizeFreeClasses parses with the same pattern and
        // zone, so the strings round-trip.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS+0000");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        ArrayList<LiveClassChimera> hardCodedFreeClasses = new ArrayList<LiveClassChimera>();
        
        LiveClassBoost biologia = new LiveClassBoost();
        
        biologia.setNameBoost("Grátis");
        biologia.setSlugBoost("gratis");
        // Each class gets a 24-hour window (86400000 ms = 24 × 60 × 60 × 1000), and the windows
        // follow one another with no gap. With first access at T, the first class runs from T to
        // T+24h, the second from T+24h to T+48h and the third from T+48h to T+72h.
        Long biologiaTransmissionDate = timeFirstAccessMillis;//starts at first access
        Long biologiaTransmissionEndDate = timeFirstAccessMillis + 86400000L;
        String biologiaTransmissionDateString = null;
        String biologiaTransmissionEndDateString = null;
        // If formatting throws, the strings stay null, and organizeFreeClasses then leaves out any
        // class whose start or end string is null.
        try
        {
            biologiaTransmissionDateString = formatter.format(new Date(biologiaTransmissionDate));
            biologiaTransmissionEndDateString = formatter.format(new Date(biologiaTransmissionEndDate));
        }
        catch (Exception e)
        {
        }
        biologia.setTransmissionDate(biologiaTransmissionDateString);
        biologia.setTransmissionEndDate(biologiaTransmissionEndDateString);
        
        // Fixed ids, so each build yields the same identifiers for the same classes and videos.
        biologia.set_id("5706a01e9833141b0ab2f3bf");
        ContentCounts contentCountsBiologia = new ContentCounts();
        // This count must equal the number of videos getVideosBiologia returns (seven), because
        // organizeFreeClasses treats a class as finished once its watched-video count reaches this
        // number.
        contentCountsBiologia.setVideos(7);
        biologia.setContentCounts(contentCountsBiologia);
        biologia.setDescription("Neste módulo o professor Paulo Lima falará sobre os tipos de rotulagem em produtos alimentares, o que deve estar contido em cada produto e sues significados.");
        DisciplineChimera disciplineBiologia = new DisciplineChimera();
        disciplineBiologia.setIconImageUrl("https://cdn.example/lms/disciplines/icons/85944d629e76d76f0446db9f92a998f5.svg");
        disciplineBiologia.setMobileMenuBgColor("#fce74f");
        disciplineBiologia.setMobileMenuDarkTextColor("#12c977");
        disciplineBiologia.setMobileMenuTextColor("#12c977");
        disciplineBiologia.setName("Biologia");
        disciplineBiologia.setSlug("biologia");
        biologia.setDiscipline(disciplineBiologia);
        biologia.setFavorite(false);
        biologia.setMaterialUrl(null);
        biologia.setName("Interpretando os rótulos alimentares");
        biologia.setUrlTitle("interpretando-os-rotulos-alimentares");
        Teacher teacherBiologia = new Teacher();
        teacherBiologia.setName("Paulo Lima");
        biologia.setTeacher(teacherBiologia);
        biologia.setImageUrl("https://cdn.example/lms/modules/thumbs/937f4ff02c225569d6bb924d048a36a0603b8e260b6ce4b9cf4a7f4e6bbcc02d.jpg");
        // These videos travel with the class into the worker, which stores them through
        // addOrUpdateVideos.
        biologia.setVideos(getVideosBiologia());
        
        // The order of additions matters to isFreeClassListUpdated, since ArrayList.equals
        // compares elements position by position. organizeFreeClasses re-sorts each section on its
        // own.
        hardCodedFreeClasses.add(biologia);
        
        LiveClassBoost filosofia = new LiveClassBoost();
        
        filosofia.setNameBoost("Grátis");
        filosofia.setSlugBoost("gratis");
        // Starts at the instant the first class ends.
        Long filosofiaTransmissionDate = biologiaTransmissionEndDate;//start 24 hours after biologia
        Long filosofiaTransmissionEndDate = biologiaTransmissionEndDate + 86400000L;
        String filosofiaTransmissionDateString = null;
        String filosofiaTransmissionEndDateString = null;
        try
        {
            filosofiaTransmissionDateString = formatter.format(new Date(filosofiaTransmissionDate));
            filosofiaTransmissionEndDateString = formatter.format(new Date(filosofiaTransmissionEndDate));
        }
        catch (Exception e)
        {
        }
        filosofia.setTransmissionDate(filosofiaTransmissionDateString);
        filosofia.setTransmissionEndDate(filosofiaTransmissionEndDateString);
        
        filosofia.set_id("5660b7bb16ee3082e43615fe");
        ContentCounts contentCountsFilosofia = new ContentCounts();
        // Seven, matching the list from getVideosFilosofia.
        contentCountsFilosofia.setVideos(7);
        filosofia.setContentCounts(contentCountsFilosofia);
        filosofia.setDescription("Neste módulo, a professora Clara nos apresenta cultura brasileira.");
        DisciplineChimera disciplineFilosofia = new DisciplineChimera();
        disciplineFilosofia.setIconImageUrl("https://cdn.example/lms/disciplines/icons/3e3ebe4547e0353ef478fdf7d557c4e5.svg");
        disciplineFilosofia.setMobileMenuBgColor("#fce74f");
        disciplineFilosofia.setMobileMenuDarkTextColor("#175782");
        disciplineFilosofia.setMobileMenuTextColor("#175782");
        disciplineFilosofia.setName("Filosofia e Sociologia");
        disciplineFilosofia.setSlug("filosofia-e-sociologia");
        filosofia.setDiscipline(disciplineFilosofia);
        filosofia.setFavorite(false);
        // This class and the third carry a material URL; the first sets it to null.
        filosofia.setMaterialUrl("https://cdn.example/lms/modules/materials/Materialdeapoioextensivo-sociologia-cultura-brasileira-68828db291e54e6a13e70799ffd1b290e3244a1cbe7ddd3183735205d9b7194e.pdf");
        filosofia.setName("Cultura Brasileira");
        filosofia.setUrlTitle("cultura-brasileira");
        Teacher teacherFilosofia = new Teacher();
        teacherFilosofia.setName("Clara Souza");
        filosofia.setTeacher(teacherFilosofia);
        filosofia.setImageUrl("https://cdn.example/lms/modules/thumbs/6a1ace9ad158945a0a946df463f401c478d3392d6dceb1c967bf0f035601dd68.jpg");
        filosofia.setVideos(getVideosFilosofia());
        
        hardCodedFreeClasses.add(filosofia);
        
        LiveClassBoost historia = new LiveClassBoost();
        
        historia.setNameBoost("Grátis");
        historia.setSlugBoost("gratis");
        // Chained from the second class's end, so it starts 48 hours after first access and ends
        // 72 hours after.
        Long historiaTransmissionDate = filosofiaTransmissionEndDate;//start 24 hours after filosofia
        Long historiaTransmissionEndDate = filosofiaTransmissionEndDate + 86400000L;
        String historiaTransmissionDateString = null;
        String historiaTransmissionEndDateString = null;
        try
        {
            historiaTransmissionDateString = formatter.format(new Date(historiaTransmissionDate));
            historiaTransmissionEndDateString = formatter.format(new Date(historiaTransmissionEndDate));
        }
        catch (Exception e)
        {
        }
        historia.setTransmissionDate(historiaTransmissionDateString);
        historia.setTransmissionEndDate(historiaTransmissionEndDateString);
        
        historia.set_id("5660b7bb16ee3082e4361576");
        ContentCounts contentCountsHistoria = new ContentCounts();
        // Eight, matching the eight videos from getVideosHistoria.
        contentCountsHistoria.setVideos(8);
        historia.setContentCounts(contentCountsHistoria);
        historia.setDescription("Neste módulo, o professor Marcos Ferreira fala sobre a Segunda Guerra Mundial, passando por seus antecedentes e causas, pelo início da guerra e as disputas entre os países, levando o mundo a caminhada para o fim da guerra.");
        DisciplineChimera disciplineHistoria = new DisciplineChimera();
        disciplineHistoria.setIconImageUrl("https://cdn.example/lms/disciplines/icons/12d9ac266b755371860167e4a9c0109b.svg");
        disciplineHistoria.setMobileMenuBgColor("#e8e8e8");
        disciplineHistoria.setMobileMenuDarkTextColor("#ff6161");
        disciplineHistoria.setMobileMenuTextColor("#ff6161");
        disciplineHistoria.setName("História");
        disciplineHistoria.setSlug("historia");
        historia.setDiscipline(disciplineHistoria);
        historia.setFavorite(false);
        historia.setMaterialUrl("https://cdn.example/lms/modules/materials/Materialdeapoio-historia-2a-guerra-mundial-3a-serie-b79283e8615e3c5893d84550f8ad40bcd6c9d701672b923a3b56ed53b6bee34a.pdf");
        historia.setName("Segunda Guerra Mundial");
        historia.setUrlTitle("segunda-guerra-mundial");
        Teacher teacherHistoria = new Teacher();
        teacherHistoria.setName("Marcos Ferreira");
        historia.setTeacher(teacherHistoria);
        historia.setImageUrl("https://cdn.example/lms/modules/thumbs/9de8386825acc174ec9960ae6f75c7e1ea5bf707072b6200ad0a91101d04fd6b.png");
        historia.setVideos(getVideosHistoria());
        
        hardCodedFreeClasses.add(historia);
       
        return hardCodedFreeClasses;
    }
    
    /**
     * Builds the third class's eight videos in a fixed order. Each gets an id, a title, a
     * description, a URL slug, an external player id and a free flag of false. New objects are
     * made on every call, so a caller can change them without affecting later builds.
     */
    private ArrayList<VideoChimera> getVideosHistoria()
    {
        ArrayList<VideoChimera> videosHistoria = new ArrayList<>();
        
        VideoChimera video1 = new VideoChimera();
        video1.set_id("5660b7bb16ee3082e435f239");
        video1.setName("A Caminho da Guerra");
        video1.setDescription("Neste vídeo, o professor Marcos Ferreira fala sobre os antecedentes da segunda guerra mundial e as preparações de Hitler para ela.");
        video1.setUrlTitle("a-caminho-da-guerra");
        video1.setFree(false);
        video1.setKalturaVideoId("0_vwvev7an");
        videosHistoria.add(video1);
        
        VideoChimera video2 = new VideoChimera();
        video2.set_id("5660b7bb16ee3082e435f23a");
        video2.setName("Início da Guerra");
        video2.setDescription("Neste vídeo, o professor Ferreira fala sobre o começo da guerra.");
        video2.setUrlTitle("inicio-da-guerra");
        video2.setFree(false);
        video2.setKalturaVideoId("0_1jw55od0");
        videosHistoria.add(video2);
        
        VideoChimera video3 = new VideoChimera();
        video3.set_id("5660b7bb16ee3082e435f23b");
        video3.setName("Avanço do Eixo");
        video3.setDescription("Neste vídeo, o professor fala sobre a tentativa de contenção do comunismo do mundo e também a luta alemã contra a Inglaterra.");
        video3.setUrlTitle("avanco-do-eixo");
        video3.setFree(false);
        video3.setKalturaVideoId("0_6rexkeb3");
        videosHistoria.add(video3);
        
        VideoChimera video4 = new VideoChimera();
        video4.set_id("5660b7bb16ee3082e435f23c");
        video4.setName("EUA e Brasil na Guerra");
        video4.setDescription("Os Estados Unidos, que eram grandes parceiros do Japão no período de guerra boicotam os japoneses e com isso eles atacam a base norte-americana de Pearl Harbor.");
        video4.setUrlTitle("eua-e-brasil-na-guerra");
        video4.setFree(false);
        video4.setKalturaVideoId("0_umkxdlvb");
        videosHistoria.add(video4);
        
        VideoChimera video5 = new VideoChimera();
        video5.set_id("5660b7bb16ee3082e435f23d");
        video5.setName("Derrota Italiana e Alemã");
        video5.setDescription("A derrota italiana após a destituição de Benito Mussolini, com a rendição do partido e a derrota alemã na batalha de Stalingrado já demonstravam o caminho para o fim da guerra.");
        video5.setUrlTitle("derrota-italiana-e-alema");
        video5.setFree(false);
        video5.setKalturaVideoId("0_9qa74wmp");
        videosHistoria.add(video5);
        
        VideoChimera video6 = new VideoChimera();
        video6.set_id("5660b7bb16ee3082e435f23e");
        video6.setName("Derrota Japonesa e o Fim da Guerra");
        video6.setDescription("A resistência kamikaze japonesa, que choca os nortes americanos, é respondida com o lançamento da bomba atômica no Japão.");
        video6.setUrlTitle("derrota-japonesa-e-o-fim-da-guerra");
        video6.setFree(false);
        video6.setKalturaVideoId("0_djsjm2yq");
        videosHistoria.add(video6);
        
        VideoChimera video7 = new VideoChimera();
        video7.set_id("5660b7bb16ee3082e435f23f");
        video7.setName("Questão 1: ENEM 2012");
        video7.setDescription("Neste vídeo, o professor Marcos Ferreira resolve uma questão do ENEM sobre a importância da propaganda maciça nos períodos de guerra.");
        video7.setUrlTitle("questao-1-enem-2012");
        video7.setFree(false);
        video7.setKalturaVideoId("0_03uqo9wy");
        videosHistoria.add(video7);
        
        VideoChimera video8 = new VideoChimera();
        video8.set_id("5660b7bb16ee3082e435f240");
        video8.setName("Questão 2: UFRGS 2015");
        video8.setDescription("Neste vídeo, o professor Marcos Ferreira resolve uma questão da UFRGS sobre a participação do Brasil na guerra e a importância do alinhamento brasileiro.");
        video8.setUrlTitle("questao-2-ufrgs-2015");
        video8.setFree(false);
        video8.setKalturaVideoId("0_czjjp9ma");
        videosHistoria.add(video8);
        
        return videosHistoria;
    }
    
    /**
     * Same shape as getVideosHistoria, with seven videos for the second class.
     */
    private ArrayList<VideoChimera> getVideosFilosofia()
    {
        ArrayList<VideoChimera> videosFilosofia = new ArrayList<>();
        
        VideoChimera video1 = new VideoChimera();
        video1.set_id("5660b7bb16ee3082e435f549");
        video1.setName("Introdução ao à cultura brasileira");
        video1.setDescription("Neste vídeo a professora Clara faz uma breve introdução à cultura brasileira.");
        video1.setUrlTitle("introducao-ao-a-cultura-brasileira");
        video1.setFree(false);
        video1.setKalturaVideoId("0_2wkvc4o4");
        videosFilosofia.add(video1);
        
        VideoChimera video2 = new VideoChimera();
        video2.set_id("5660b7bb16ee3082e435f54a");
        video2.setName("Aculturação no Brasil");
        video2.setDescription("Neste vídeo a professora Clara nos apresenta a aculturação no Brasil. Neste módulo, a professora Clara nos apresenta cultura brasileira.");
        video2.setUrlTitle("aculturacao-no-brasil");
        video2.setFree(false);
        video2.setKalturaVideoId("0_qpkqd7vv");
        videosFilosofia.add(video2);
        
        VideoChimera video3 = new VideoChimera();
        video3.set_id("5660b7bb16ee3082e435f54b");
        video3.setName("Diversidade cultural");
        video3.setDescription("Neste vídeo a professora Clara nos apresenta o Brasil como um país que possui diversidade cultural.");
        video3.setUrlTitle("diversidade-cultural");
        video3.setFree(false);
        video3.setKalturaVideoId("0_7mw151pp");
        videosFilosofia.add(video3);
        
        VideoChimera video4 = new VideoChimera();
        video4.set_id("5660b7bb16ee3082e435f54c");
        video4.setName("Multiculturalismo");
        video4.setDescription("Neste vídeo a professora Clara nos apresenta o multiculturalismo brasileiro.");
        video4.setUrlTitle("multiculturalismo");
        video4.setFree(false);
        video4.setKalturaVideoId("0_wajr8ums");
        videosFilosofia.add(video4);
        
        VideoChimera video5 = new VideoChimera();
        video5.set_id("5660b7bb16ee3082e435f54d");
        video5.setName("Exercícios: aculturação");
        video5.setDescription("Neste vídeo a professora Clara resolve questões de vestibular sobre aculturação.");
        video5.setUrlTitle("exercicios-aculturacao");
        video5.setFree(false);
        video5.setKalturaVideoId("0_nemcu9fg");
        videosFilosofia.add(video5);
        
        VideoChimera video6 = new VideoChimera();
        video6.set_id("5660b7bb16ee3082e435f54e");
        video6.setName("Exercícios: etnocentrismo");
        video6.setDescription("Neste vídeo a professora Clara resolve questões de vestibular sobre etnocentrismo.");
        video6.setUrlTitle("exercicios-etnocentrismo");
        video6.setFree(false);
        video6.setKalturaVideoId("0_in1g237l");
        videosFilosofia.add(video6);
        
        VideoChimera video7 = new VideoChimera();
        video7.set_id("5660b7bb16ee3082e435f54f");
        video7.setName("Exercícios: relações étnicas no Brasil");
        video7.setDescription("Neste vídeo a professora Clara resolve questões de vestibular sobre as relações étnicas no Brasil.");
        video7.setUrlTitle("exercicios-relacoes-etnicas-no-brasil");
        video7.setFree(false);
        video7.setKalturaVideoId("0_mhm7833s");
        videosFilosofia.add(video7);
        
        return videosFilosofia;
    }
    
    /**
     * Same shape again, with seven videos for the first class.
     */
    private ArrayList<VideoChimera> getVideosBiologia()
    {
        ArrayList<VideoChimera> videosBiologia = new ArrayList<>();
        
        VideoChimera video1 = new VideoChimera();
        video1.set_id("5706a01e9833141b0ab2f0c5");
        video1.setName("Rotulagem: O que eles não podem ter");
        video1.setDescription("Neste vídeo o professor Paulo Lima explicará sobre o que não se deve conter em rótulos de alimentos.");
        video1.setUrlTitle("rotulagem-o-que-eles-nao-podem-ter");
        video1.setFree(false);
        video1.setKalturaVideoId("1_jazmmtzr");
        videosBiologia.add(video1);
        
        VideoChimera video2 = new VideoChimera();
        video2.set_id("5706a01e9833141b0ab2f0c6");
        video2.setName("Rotulagem: O que tem que mostrar");
        video2.setDescription("Neste vídeo o professor Paulo Lima explicará quais são as principais informações que devem estar contidas nos rótulos de produtos alimentares");
        video2.setUrlTitle("rotulagem-o-que-tem-que-mostrar");
        video2.setFree(false);
        video2.setKalturaVideoId("1_gtm4hj9e");
        videosBiologia.add(video2);
        
        VideoChimera video3 = new VideoChimera();
        video3.set_id("5706a01e9833141b0ab2f0c7");
        video3.setName("Glúten, corantes e transgênicos");
        video3.setDescription("Neste vídeo o professor Paulo Lima falará sobre os riscos causados por produtos que contenham glúten, corantes ou transgênicos em sua composição.");
        video3.setUrlTitle("gluten-corantes-e-transgenicos");
        video3.setFree(false);
        video3.setKalturaVideoId("1_azbluopt");
        videosBiologia.add(video3);
        
        VideoChimera video4 = new VideoChimera();
        video4.set_id("5706a01e9833141b0ab2f0c8");
        video4.setName("Informações nutricionais");
        video4.setDescription("Neste vídeo o professor Paulo Lima explicará sobre as informações nutricionais que devem conter na rotulagem de produtos alimentícios e como eles devem estar dispostos para que o consumidor entenda melhor a proporção diária de cada nutriente.");
        video4.setUrlTitle("informacoes-nutricionais");
        video4.setFree(false);
        video4.setKalturaVideoId("1_zvczd9ip");
        videosBiologia.add(video4);
        
        VideoChimera video5 = new VideoChimera();
        video5.set_id("5706a01e9833141b0ab2f0c9");
        video5.setName("Diet X Light");
        video5.setDescription("Neste vídeo o professor Paulo Lima explicará sobre as definições dos alimentos diet e light e as diferenças entre eles para cada tipo de dieta.");
        video5.setUrlTitle("diet-x-light");
        video5.setFree(false);
        video5.setKalturaVideoId("1_n74pdb4z");
        videosBiologia.add(video5);
        
        VideoChimera video6 = new VideoChimera();
        video6.set_id("5706a01e9833141b0ab2f0ca");
        video6.setName("Exercício sobre Pirâmide Alimentar");
        video6.setDescription("Neste vídeo o professor Paulo Lima resolverá um exercício sobre como ter bons hábitos alimentares através da análise de uma pirâmide alimentar.");
        video6.setUrlTitle("exercicio-sobre-piramide-alimentar");
        video6.setFree(false);
        video6.setKalturaVideoId("1_dq3bg3mt");
        videosBiologia.add(video6);
        
        VideoChimera video7 = new VideoChimera();
        video7.set_id("5706a01e9833141b0ab2f0cb");
        video7.setName("Exercício sobre Dieta Alimentar");
        video7.setDescription("Neste vídeo o professor Paulo Lima resolverá um exercício sobre a interpretação dos dados sobre hábitos alimentares. Não deixe de verificar este exercício!");
        video7.setUrlTitle("exercicio-sobre-dieta-alimentar");
        video7.setFree(false);
        video7.setKalturaVideoId("1_s8zttkar");
        videosBiologia.add(video7);
        
        return videosBiologia;
    }
    
    /**
     * Returns null for a null or empty input. Otherwise it returns up to three sections in order:
     * current classes, then upcoming classes after the NEXT_CLASSES marker, then finished classes
     * after the WATCH_AGAIN_CLASSES marker. Example under the fixed schedule at T+30h with nothing
     * watched: the first two classes have started and are unfinished, and the third starts at
     * T+48h. The result is those two classes in reversed comparator order, then NEXT_CLASSES, then
     * the third class.
     */
    private ArrayList<Object> organizeFreeClasses(ArrayList<LiveClassChimera> freeClasses)
    {
        ArrayList<Object> freeClassesOrganized = null;
        if(freeClasses != null && freeClasses.size() > 0)
        {
            freeClassesOrganized = new ArrayList<Object>();
            ArrayList<LiveClassChimera> todayClasses = new ArrayList<LiveClassChimera>();
            ArrayList<LiveClassChimera> futureClasses = new ArrayList<LiveClassChimera>();
            ArrayList<LiveClassChimera> pastClasses = new ArrayList<LiveClassChimera>();
            
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS+0000");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Taken once, so every class in this call is compared with the same instant.
            Calendar calendarNow = GregorianCalendar.getInstance();
            
            for(LiveClassChimera freeClass : freeClasses)
            {
                Date startDate = null;
                Date endDate = null;
                try
                {
                    String transmissionDate = null;
                    // A null element leaves both dates null and is skipped below before any of its
                    // getters are called.
                    if(freeClass != null)
                    {
                        transmissionDate = freeClass.getTransmissionDate();
                    }
                    if(transmissionDate != null)
                    {
                        startDate = formatter.parse(transmissionDate);
                    }
                    
                    String transmissionEndDate = null;
                    if(freeClass != null)
                    {
                        transmissionEndDate = freeClass.getTransmissionEndDate();
                    }
                    if(transmissionEndDate != null)
                    {
                        endDate = formatter.parse(transmissionEndDate);
                    }
                }
                catch (ParseException e)
                {
                }

                // A class without both dates lands in no section.
                if(startDate != null && endDate != null)
                {
                    Calendar calendarStartDate = GregorianCalendar.getInstance();
                    calendarStartDate.setTime(startDate);
                    Calendar calendarEndDate = GregorianCalendar.getInstance();
                    calendarEndDate.setTime(endDate);

                    // Placement uses only the start date and the watch state, so a class whose end
                    // has passed but that is not finished still counts as current. Because &&
                    // binds tighter than ||, the finished test reads as (progress and counts
                    // present and watched >= count) or watchedStreaming true. Example: with a
                    // count of 7, 7 watched goes to past, while 6 watched goes to today unless the
                    // streaming flag is true.
                    if(calendarNow.before(calendarStartDate))
                    {
                        futureClasses.add(freeClass);
                    }
                    else if(freeClass.getProgress() != null && freeClass.getContentCounts() != null && freeClass.getProgress().getWatchedVideos() >= freeClass.getContentCounts().getVideos()
                            || (freeClass.getWatchedStreaming() != null && freeClass.getWatchedStreaming()))//class finished
                    {
                        pastClasses.add(freeClass);
                    }
                    else//class not finished
                    {
                        todayClasses.add(freeClass);
                    }
                }
            }
            
            // With nothing current but something upcoming, the CLASSES_ONLY_TOMORROW marker leads
            // the list. With nothing current and nothing upcoming, the list starts with the
            // watched section, or stays empty (not null) if every class was skipped.
            if(todayClasses.size() == 0 && futureClasses.size() > 0)
            {
                freeClassesOrganized.add(IFreeClassesController.CLASSES_ONLY_TOMORROW);
            }
            else if(todayClasses.size() == 1)
            {
                // A single current class is preceded by its image URL string, so the UI receives
                // two entries for it. Two or more current classes get no image entry.
                freeClassesOrganized.add(todayClasses.get(0).getImageUrl());
                freeClassesOrganized.add(todayClasses.get(0));
            }
            else if(todayClasses.size() > 1)
            {
                // Sorted and then reversed, so current classes come out in the opposite order to
                // the comparator's.
                Collections.sort(todayClasses, new FreeClassStartDateComparator());
                Collections.reverse(todayClasses);
                freeClassesOrganized.addAll(todayClasses);
            }
            
            if(futureClasses.size() > 0)
            {
                freeClassesOrganized.add(IFreeClassesController.NEXT_CLASSES);
                // Upcoming classes keep the comparator's order, unreversed. Example at T+1h under
                // the fixed schedule: image URL, first class, NEXT_CLASSES, then the second and
                // third classes in comparator order.
                Collections.sort(futureClasses, new FreeClassStartDateComparator());
                freeClassesOrganized.addAll(futureClasses);
            }
            
            if(pastClasses.size() > 0)
            {
                freeClassesOrganized.add(IFreeClassesController.WATCH_AGAIN_CLASSES);
                Collections.sort(pastClasses, new FreeClassStartDateComparator());
                // Reversed, like the current section.
                Collections.reverse(pastClasses);
                freeClassesOrganized.addAll(pastClasses);
            }
        }
        return freeClassesOrganized;
    }
    
    /**
     * True when nothing has been shown yet and a new list exists, or when both lists exist and
     * ArrayList.equals finds them different. That check compares sizes and then each pair of
     * elements through LiveClassChimera.equals. A null new list yields false.
     */
    private boolean isFreeClassListUpdated(ArrayList<LiveClassChimera> freeClassesList)
    {
        boolean isFreeClassListUpdated = false;
        if((freeClasses == null && freeClassesList != null) ||
                (freeClasses != null && freeClassesList != null && !freeClasses.equals(freeClassesList)))
        {
            isFreeClassListUpdated = true;
        }
        return isFreeClassListUpdated;
    }

    /**
     * Only replaces the reference. Worker threads already running read the field when they reach
     * their UI call, so they report to whichever UI is set at that moment, or to none.
     */
    @Override
    public void setFreeClassesUI(IFreeClassesUI freeClassesUI)
    {
        this.freeClassesUI = freeClassesUI;
    }

    /**
     * Runs on the caller's thread, as do updateModuleFavorite, getVideos and the two alarm methods
     * below.
     */
    @Override
    public int getNumberOfDownloadedVideosFromModule(String freeClassId)
    {
        return localDatabase.getNumberOfDownloadedVideosFromModule(freeClassId);
    }
    
    @Override
    public void updateModuleFavorite(ModuleChimera freeClass)
    {
        localDatabase.updateModuleFavorite(freeClass);
    }

    /**
     * Runs on a new thread and returns at once; the caller gets no signal when the update finishes
     * or fails.
     */
    @Override
    public void updateDeletedVideoOnLocalDatabase(String video_id)
    {
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                localDatabase.updateDeletedVideoOnLocalDatabase(video_id);
            }
        });
        t.start();
    }

    @Override
    public ArrayList<VideoChimera> getVideos(ModuleChimera module,
            User user)
    {
        return localDatabase.getVideos(module, user);
    }
    
    /**
     * Writes the progress first and then asks the UI to refresh the parent lesson, both on the new
     * thread. The refresh therefore sees the stored progress, and the UI callback arrives off the
     * caller's thread.
     */
    @Override
    public void addOrUpdateModuleProgress(ModuleProgressChimera moduleProgress)
    {
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                addOrUpdateModuleProgressOnLocalDatabase(moduleProgress);
                IFreeClassesUI ui = freeClassesUI;
                if(ui != null)
                {
                    ui.refreshUILessonVOD(moduleProgress.getParentLessonId());
                }
            }
        });
        t.start();
    }

    /**
     * Same fire-and-forget pattern, with no UI refresh afterwards.
     */
    @Override
    public void updateLiveClassProgressOnLocalDatabase(
            final LiveClassChimera liveClass)
    {
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                localDatabase.updateLiveClassProgressOnLocalDatabase(liveClass);
            }
        });
        t.start();
    }

    @Override
    public void updateLiveClassWithAlarm(String freeClassId,
            Integer alarmId)
    {
        localDatabase.updateLiveClassWithAlarm(freeClassId, alarmId);
    }

    @Override
    public void updateLiveClassWithoutAlarm(String freeClassId)
    {
        localDatabase.updateLiveClassWithoutAlarm(freeClassId);
    }
    
    /**
     * Called only from the worker started in addOrUpdateModuleProgress.
     */
    private void addOrUpdateModuleProgressOnLocalDatabase(ModuleProgressChimera moduleProgress)
    {
        localDatabase.addOrUpdateModuleProgress(moduleProgress);
    }
}
