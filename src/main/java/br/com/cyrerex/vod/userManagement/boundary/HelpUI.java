/*
 * Shows a static help screen. onCreate inflates the layout and hands off to initUI, which styles
 * the toolbar and labels with two fonts loaded from assets, renders one long hard-coded HTML
 * string as scrollable text with tappable links, and wires a row that opens an email composer.
 * Nothing is fetched or saved: the content lives in the string or in string resources read when
 * the row is tapped. The only call order that matters is the one Android imposes: the layout must
 * be inflated before initUI looks up views, and the action bar must be installed before its up
 * arrow is styled.
 */
package br.com.cyrerex.vod.userManagement.boundary;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;

/**
 * The activity holds no fields. Every view reference and font is a local inside initUI, so
 * whenever the activity is recreated it reruns onCreate and rebuilds the screen from scratch, with
 * nothing to restore.
 */
public class HelpUI extends AppCompatActivity {

    /**
     * Framework entry point. It does nothing beyond inflating and delegating, and it uses
     * savedInstanceState only by passing it to super, because the screen keeps no state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call must come first: AppCompat sets up its delegate and theme handling
        // here, and an Activity subclass that skips it fails with an exception once onCreate
        // returns.
        super.onCreate(savedInstanceState);

        // Inflating must come before initUI. Otherwise every findViewById there returns null, and
        // the casts and calls that follow throw NullPointerException.
        setContentView(R.layout.activity_help_ui);

        // All remaining setup runs synchronously on the main thread, so the screen appears only
        // after the large HTML string below has been parsed into styled text.
        initUI();
    }

    /**
     * Builds the screen in a fixed order: fonts first, because both the toolbar and the body use
     * them; then the toolbar and back navigation; then the help text; then the contact row. The
     * layout must provide views with the ids toolbar (containing toolbar_title), help_tv,
     * question_help_tv, talk_to_us_tv and email_help_ll. If one is missing, the first call made on
     * it throws NullPointerException.
     */
    private void initUI() {

        // Each call reads and parses a font file from the APK assets. A missing or unreadable file
        // makes createFromAsset throw a RuntimeException, so the screen would crash before showing
        // anything. The Bold face is used only for the toolbar title.
        Typeface circularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");
        // The Book face covers the help body, the question prompt and the talk-to-us label.
        Typeface circularStdBook = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Book.otf");

        // The cast assumes the layout uses the support v7 Toolbar. A framework Toolbar under this
        // id would fail with ClassCastException, and setSupportActionBar accepts only the support
        // type.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installs the toolbar as this activity's action bar, which is why getSupportActionBar on
        // the next line returns it rather than null. The theme must not supply its own window
        // action bar, or AppCompat throws IllegalStateException here.
        setSupportActionBar(toolbar);
        // Enabling the up affordance puts a navigation icon on the toolbar. getNavigationIcon
        // below depends on that icon, so this line must run before the tint is applied.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title view is searched for only inside the toolbar's subtree, not the whole layout,
        // so the toolbar_title id only has to be findable within the toolbar.
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(circularStdBold);

        // SRC_ATOP keeps the arrow's shape and transparency but paints every visible pixel black,
        // so the arrow is black whatever color the theme gives it.
        toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        // Routes the up arrow through onBackPressed, so it behaves exactly like the system back
        // button. With no fragment back stack in play, that finishes this activity and the
        // previous screen reappears; no parent activity is looked up.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The help body view receives Spanned text below rather than a plain string, so its look
        // comes from the parsed markup plus the base font set on the next line.
        TextView help_tv = (TextView) findViewById(R.id.help_tv);
        // The markup carries no font tags of its own, so this face applies to every character of
        // the parsed help text.
        help_tv.setTypeface(circularStdBook);

        // The help content is one literal HTML document: an index of seven sections, then headed
        // question-and-answer entries, bullet and numbered lists, and a few external links.
        // Html.fromHtml understands only a small set of tags and styles, so class names, body
        // attributes and margin or float styles are dropped. Paragraphs still break lines, and
        // only anchors with an href become link spans. The named anchors and the index entries are
        // plain text, so tapping an index line does not jump anywhere. Each bullet or number is a
        // literal character, so it shows even where list tags add nothing.
        String htmlText = "<body dir=\"ltr\" style=\"max-width:21.59cm;margin-top:0.998cm; margin-bottom:0.998cm; margin-left:0.998cm; margin-right:0.998cm; background-color:#ffffff; writing-mode:lr-tb; \">" +
                "<p class=\"P15\"><a name=\"_qi5hg0sopxpr\"/>Índice:</p>" +
                "<p class=\"P1\">&#160;</p>" +
                "<p class=\"P1\">1. Cadastro/login</p>" +
                "<p class=\"P1\">2. Serviços e Planos</p>" +
                "<p class=\"P1\">3. Aulas gravadas</p>" +
                "<p class=\"P1\">4. Aulas ao Vivo</p>" +
                "<p class=\"P1\">5. Pagamento</p>" +
                "<p class=\"P1\">6. Cancelamento</p>" +
                "<p class=\"P1\">7. História</p>" +
                "<p class=\"P1\">&#160;</p>" +
                "<p class=\"P5\"><a name=\"_ht52pl1k19so\"/>1.Cadastro/login</p>" +
                "<p class=\"P4\"><a name=\"_2l6wanvvihrt\"/>Quero trocar o e-mail de cadastro &#160;</p>" +
                "<p class=\"P1\">&#160;</p>" +
                "<p class=\"P1\">Para trocar seu e-mail de cadastro é fácil, entre em contato conosco informando seu e-mail atual e o que gostaria que fosse o novo :D</p>" +
                "<p class=\"P4\"><a name=\"_v2l7av818lc\"/>Esqueci minha senha. O que faço? </p>" +
                "<p class=\"P1\">&#160;</p>" +
                "<p class=\"P1\">Alterar sua senha é bem fácil! Basta clicar em “esqueci minha senha” e digitar o seu e-mail de cadastro no Cyrerex. Em seguida, você receberá um e-mail com um link para você realizar a troca de senha. =)</p>" +
                "<p class=\"P1\">&#160;</p>" +
                "<p class=\"P4\"><a name=\"_ffa1h8965h8y\"/>Não quero mais logar com o Facebook/G+. O que faço?</p>" +
                "<p class=\"P1\">Se você deseja passar a logar com e-mail e senha, basta recadastrar a sua senha. Para isso, basta realizar o mesmo procedimento descrito no item acima :)</p>" +
                "<p class=\"P1\">&#160;</p>" +
                "<p class=\"P5\"><a name=\"_scf1mj9oi62t\"/>2.Serviços </p>" +
                "<p class=\"P4\"><a name=\"_k0uyi6mar7sa\"/>Quais serviços o Cyrerex oferece neste app? &#160;</p>" +
                "<p class=\"P1\">O Cyrerex oferece alguns serviços de acordo com o plano contratado, que podem ser consumidos no site e/ou no app. Segue abaixo mais detalhes dos nossos planos.</p>" +
                "<p class=\"P1\">&#160;</p>" +
                "<p class=\"P6\">Plano Enem</p>" +
                "<ul><li><p class=\"P7\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_37\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Acesso às aulas ao vivo entre fevereiro e outubro, e aulas gravadas<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P7\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_37\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>3 monitorias por semana<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P7\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_37\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>1 redação corrigida por mês<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P7\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_37\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Planejamento semanal<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P7\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_37\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Acesso ao Guia do Estudo Perfeito<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P7\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_37\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Duração do plano: 12 meses<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "</ul><p class=\"P1\">&#160;</p><p class=\"P1\">OBS: Envio de Redação e Monitoria estão disponíveis apenas no site.</p><p class=\"P1\">&#160;</p><p class=\"P1\">&#160;</p><p class=\"P1\"><span class=\"T1\">Plano Enem Power</span> é o plano para todo mundo que quer uma nota excelente no Enem, além de uma preparação completa, para Redação e Exercícios.</p>" +
                "<ul><li><p class=\"P8\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_28\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>20 horas de aulas ao vivo, todos os dias, entre fevereiro e outubro, além de acesso a todas as aulas gravadas<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P8\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_28\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>3 monitorias por semana<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P8\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_28\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>2 redações corrigidas por mês<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P8\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_28\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Planejamento semanal<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P8\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_28\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Acesso ao Guia do Estudo Perfeito<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P8\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_28\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Planejamento Foca na Redação, com aulas exclusivas, para fortalecer sua redação<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P8\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_28\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Planejamento Foca no Exercício, com aulas de reforço de exercícios e ebook com mais de 1000 exercícios<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P8\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_28\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Duração do plano: 12 meses<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "</ul><p class=\"P1\">&#160;</p><p class=\"P1\">OBS: Envio de Redação e Monitoria estão disponíveis apenas no site.</p><p class=\"P1\">&#160;</p><p class=\"P1\"><span class=\"T1\">Plano Medicina &#160;</span>é o plano para todo mundo que quer uma nota excelente no Enem e tem o objetivo específico de ser aprovado em Medicina. </p>" +
                "<ul><li><p class=\"P9\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_1\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Acesso às aulas ao vivo entre fevereiro e dezembro, e aulas gravadas<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P9\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_1\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>3 monitorias por semana<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P9\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_1\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>2 redações corrigidas por mês<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P9\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_1\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Planejamento semanal<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P9\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_1\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Acesso ao Guia do Estudo Perfeito<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P9\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_1\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Duração do plano: 12 meses<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "</ul><p class=\"P1\">&#160;</p><p class=\"P1\">OBS: Envio de Redação e Monitoria estão disponíveis apenas no site.</p><p class=\"P1\">&#160;</p><p class=\"P1\"><span class=\"T1\">Plano Medicina Power </span>é o plano para todo mundo que quer uma nota excelente no Enem e tem o objetivo específico de ser aprovado em Medicina. Neste plano, você terá preparação completa, também, para Redação e Exercícios.</p>" +
                "<ul><li><p class=\"P10\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_55\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>20 horas de aulas ao vivo, todos os dias, entre fevereiro e dezembro, além de acesso a todas as aulas gravadas<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P10\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_55\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>3 monitorias por semana<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P10\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_55\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>2 redações corrigidas por mês<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P10\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_55\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Planejamento semanal<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P10\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_55\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Acesso ao Guia do Estudo Perfeito<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P10\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_55\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Planejamento Foca na Redação, com aulas exclusivas para fortalecer sua redação<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P10\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_55\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Planejamento Foca no Exercício, com aulas de reforço de exercícios e ebook com mais de 1000 exercícios<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P10\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_55\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span>Duração do plano: 12 meses<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "</ul><p class=\"P1\">&#160;</p><p class=\"P1\">OBS: Envio de Redação e Monitoria estão disponíveis apenas no site.</p><p class=\"P1\">&#160;</p><p class=\"P1\">&#160;</p><p class=\"P1\">&#160;</p>" +
                "<p class=\"P5\"><a name=\"_felb6lwv2nol\"/>3.Aulas gravadas</p><p class=\"P1\">&#160;</p><p class=\"P1\">&#160;</p><p class=\"P4\"><a name=\"_pr81r1qe1ua9\"/>Por que os vídeos são curtos?</p><p class=\"P1\">Nossa missão é entregar aos nossos alunos um conteúdo claro e objetivo, por isso nossos vídeos são curtos. Mas é importante que você observe que todo nosso conteúdo possui uma sequência de aulas organizadas em módulos, ou seja, para ter uma compreensão completa de um determinado conteúdo/tema você deverá assistir toda sequência disposta de aulas ;D</p><p class=\"P1\">&#160;</p><p class=\"P4\"><a name=\"_8eazx5ts9sev\"/>O vídeo está travando. O que eu faço? / Os vídeos não abrem no meu celular/tablet. </p><p class=\"P1\">Calma, calma, não precisa se preocupar! Verifique se está tudo ok com a conexão da sua internet - você pode fazer isso tentando acessar alguma página que você conhece pelo navegador do seu smartphone/tablet, e observando se a mesma carregou na velocidade de sempre. Tente, também, assistir um vídeo no Youtube, por exemplo. Se a sua conexão estiver boa, e, mesmo assim, continuar travando, entre em contato com a gente e resolvermos isso pra você &lt;3</p><p class=\"P1\">&#160;</p><p class=\"P1\">Ahh, vale lembrar que o aplicativo Cyrerex não é otimizado para tablets, apenas para smartphones, ok? ;)</p><p class=\"P1\">&#160;</p><p class=\"P4\"><a name=\"_v74aueubygjb\"/>Os vídeos não estão liberados para mim.</p><p class=\"P2\">Se os vídeos não estão liberados, cheque 3 coisas, antes de entrar em contato conosco:</p>" +
                "<ol><li><p class=\"P14\" style=\"margin-left:1,87cm;\"><span class=\"ListLabel_20_19\" style=\"display:block;float:left;min-width:-0,635cm;\">1.</span>Você está tentando acessar o plano que, realmente, comprou?<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P14\" style=\"margin-left:1,87cm;\"><span class=\"ListLabel_20_19\" style=\"display:block;float:left;min-width:-0,635cm;\">2.</span>Você está logando com e-mail correto?<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "<li><p class=\"P14\" style=\"margin-left:1,87cm;\"><span class=\"ListLabel_20_19\" style=\"display:block;float:left;min-width:-0,635cm;\">3.</span>O prazo de liberação do seu plano já esgotou?<span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "</ol><p class=\"P2\">Se a resposta das 3 perguntas for 'sim', por favor, deslogue e logue novamente. Se não funcionar, fique tranquilo e fale com a gente, que resolveremos isso juntos &lt;3</p><p class=\"P3\">&#160;</p><p class=\"P4\"><a name=\"_xtgw4r42lm36\"/>Como faço o download das aulas? &#160;</p><p class=\"P1\">Não precisa ficar na sofrência, pode poupar seu 3G! Agora você pode baixar vídeos para ver offline (a má notícia é que acabaram as desculpas para procrastinar :)</p><p class=\"P1\">&#160;</p><p class=\"P1\">Para baixar uma aula, é fácil! Na tela da aula, basta clicar no ícone de download (setinha para baixo), localizado na barra inferior. Caso queria baixar um vídeo, basta clicar no menu do vídeo e escolher “baixar vídeo”.</p><p class=\"P1\">&#160;</p><p class=\"P1\">Caso deseje apagar um vídeo (ou aula) já baixado, para liberar espaço no seu smartphone, basta clicar, novamente, no mesmo ícone cheio (após o fim do download) e o vídeo será apagado. Simples, não?</p><p class=\"P1\">&#160;</p><p class=\"P1\">Sem desculpinha: estude com o Cyrerex em qualquer lugar!</p><p class=\"P4\"><a name=\"_nf5et8ooadzz\"/>Como encontro todos os vídeos que fiz download? </p><p class=\"P1\">Acesse a área \"Mochila\" na barra de navegação, que fica na parte inferior da tela. Lá você terá acesso rápido a todos os vídeos baixados :)</p><p class=\"P1\">&#160;</p><p class=\"P4\"><a name=\"_bcedzaxfkw7\"/>Onde configuro as minhas preferências de rede (3G/wi-fi)? </p><p class=\"P1\">Você pode escolher o comportamento da sua rede em dois momento: 1) quando você está assistindo os vídeos ou &#160;2) quando você está fazendo download das aulas. Você pode optar por usar o wi-fi, 3G ou uma combinação dos dois.</p><p class=\"P1\">&#160;</p><p class=\"P1\">Para acessar as suas preferências de rede, basta clicar no ícone de perfil no canto esquerdo superior da tela de disciplinas e escolher a opção “uso de rede”.</p><p class=\"P1\">&#160;</p><p class=\"P1\">&#160;</p>" +
                "<p class=\"P5\"><a name=\"_8n5rau7uopr\"/>4.Aulas ao Vivo</p><p class=\"P4\"><a name=\"_iogexqhrn732\"/>Como faço para assistir às aulas ao vivo no app?</p><p class=\"P16\"><a name=\"_lf2rcz4gqhc5\"/>Todas as nossas aulas ao vivo do Cyrerex são disponibilizadas em nosso app &#160;:D</p><p class=\"P16\"><a name=\"_r6sprgxkzlyn\"/>Quando uma aula estiver rolando, haverá uma chamada para assistir a aula na tela do guia e, também, na tela das aulas ao vivo. Daí, você só precisará clicar na aula e assistir :)</p><p class=\"P4\"><a name=\"_3tgxd6vz5w9p\"/>Perdi uma aula ao vivo. Como posso assisti-la?</p><p class=\"P1\">Se você perdeu alguma aula ao vivo, não se preocupe! Todas as aulas são reprisadas, na mesma semana, em horários que você pode conferir na tela de informações sobre as aulas ao vivo.</p><p class=\"P1\">&#160;</p><p class=\"P1\">Além disso, todas as aulas ao vivo que passaram são colocadas no app em até 3 dias úteis. Para acessá-las, basta ir até a página da respectiva semana nas abas “guia semanal” ou “ao vivo”.</p><p class=\"P4\"><a name=\"_jbrhro5s0dj8\"/>Quais os horários das aulas ao vivo?</p><p class=\"P16\"><a name=\"_zcm37phhk2ak\"/>Você encontrará todos os horários das aulas ao vivo dos cursos que você assina na aba “ao vivo” do app.</p><p class=\"P4\"><a name=\"_pluit3qb9r6t\"/>Como faço para ser lembrado no horário das aulas ao vivo?</p><p class=\"P16\"><a name=\"_xywujhbrvrpm\"/>Você pode marcar um alarme para te avisar na hora que a aula for começar! Assim, dá para ficar tranquilão, só esperando o apito do juiz. Na tela de nossas aulas ao vivo no app, em cada uma das aulas, você verá um ícone de alarme. Basta clicar no ícone, que o app agendará um alarme, para te avisar na hora que a aula começar. Não esqueça de garantir que o relógio do seu celular está certo! </p><p class=\"P1\">&#160;</p><p class=\"P17\"><a name=\"_fwie57gtfhyf\"/>5.Pagamento</p><p class=\"P4\"><a name=\"_5vyty8bbpaib\"/>Quais as formas de pagamento? </p><p class=\"P1\">A assinatura é feita no próprio aplicativo, por meio do Google Play, por isso, só aceitamos o pagamento via cartão de crédito :D</p><p class=\"P4\"><a name=\"_x005vgnagqf5\"/>Comprei apenas um mês e estou sendo cobrado há vários meses. O que pode ser?</p><p class=\"P1\">&#160;</p><p class=\"P1\">Nesse caso, provavelmente, você possui uma assinatura mensal. Esse plano possui uma duração de 30 dias, com renovação automática ao fim desse prazo. Dessa forma, você continuará recebendo a recorrência dessas cobranças até que o cancelamento seja solicitado.</p><p class=\"P1\">&#160;</p><p class=\"P4\"><a name=\"_a5jsbdownu0g\"/>Como funciona a assinatura mensal? </p><p class=\"P1\">A assinatura mensal é recorrente, ou seja, ela é renovada, automaticamente, todo mês, até que o assinante solicite o seu cancelamento. Se a suspensão for solicitada durante o período de teste de 7 dias, não haverá cobrança! Mas atenção: cada usuário só pode experimentar o período grátis de teste uma vez. Se a solicitação for realizada após o período de 7 dias, não haverá reembolso e usuário terá acesso ao conteúdo do Cyrerex durante 30 dias, mas o plano não será renovado ;)</p><p class=\"P1\">&#160;</p><p class=\"P4\"><a name=\"_gib34wvdrgvd\"/>Como funciona o plano anual? </p><p class=\"P1\">Se o cancelamento for solicitado durante o período de teste de 30 dias, não haverá cobrança. Mas atenção: cada usuário só pode experimentar o período de teste uma vez, ok? As solicitações de cancelamento que forem realizadas após os primeiros 30 dias não serão reembolsados, ou seja, o assinante permanecerá com acesso ao conteúdo do Cyrerex durante os 12 meses ;)</p><p class=\"P5\"><a name=\"_6hw76mglpbnr\"/>6. Cancelamento</p><p class=\"P4\"><a name=\"_gszs6tnfil8m\"/>Comprei um plano, mas quero trocar por outro. É possível?</p><p class=\"P1\">A troca de plano não é permitida após o período de teste, que é de 7 dias para o plano mensal e de 30 dias para o plano anual - no caso de assinaturas realizadas no app. Mas, se você estiver dentro do prazo, e tiver feito a compra do plano no Google Play, para realizar o cancelamento do plano, pelo seu smartphone/tablet, basta seguir os seguintes passos e aí você poderá contratar outra assinatura:</p><p class=\"P1\">&#160;</p><ul><li><p class=\"P11\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_46\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span><a href=\"https://support.google.com/googleplay/answer/2476088?hl=pt-BR\" class=\"Internet_20_link\"><span class=\"T2\">https://support.google.com/googleplay/answer/2476088?hl=pt-BR</span></a><span class=\"odfLiEnd\"/>&#160;</p></li></ul><p class=\"P1\">&#160;</p><p class=\"P1\">Caso você queria trocar a assinatura mensal pelo plano anual e perdeu o prazo de 7 dias, basta cancelar a recorrência de pagamento, esperar o seu plano expirar e, então, adquirir o plano anual :D</p><p class=\"P1\">&#160;</p><p class=\"P4\"><a name=\"_osvn8j7j1m01\"/>Quero cancelar minha assinatura mensal. Como faço?</p><p class=\"P2\">Você &#160;poderá cancelar a recorrência da sua assinatura a qualquer momento. Se o cancelamento for solicitado durante o período de teste de 7 dias, não haverá cobrança, mas se a solicitação for realizada após o período de 7 dias, não haverá reembolso e usuário terá acesso ao conteúdo do Cyrerex durante 30 dias, mas o plano não será renovado ;)</p><p class=\"P2\">&#160;Caso você tenha assinado por meio do seu app pelo Google Play, você deverá cancelar</p><p class=\"P2\">&#160;por meio do seu smartphone/tablet seguindo os seguintes passos:</p><p class=\"P2\">&#160;</p><ul><li><p class=\"P12\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_64\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span><a href=\"https://support.google.com/googleplay/answer/2476088?hl=pt-BR\" class=\"Internet_20_link\"><span class=\"T2\">https://support.google.com/googleplay/answer/2476088?hl=pt-BR</span></a><span class=\"odfLiEnd\"/>&#160;</p></li>" +
                "</ul><p class=\"P1\"/><p class=\"P4\"><a name=\"_3f77drrld1y3\"/>Quero cancelar meu plano anual. Como faço?</p><p class=\"P1\">Se você assinou o plano anual por meio do seu app pelo Google Play, você poderá cancelar o seu plano em até 30 dias pelo seu smartphone/tablet seguindo os seguintes passos:</p><p class=\"P1\">&#160;</p><ul><li><p class=\"P13\" style=\"margin-left:1,27cm;\"><span class=\"ListLabel_20_10\" style=\"display:block;float:left;min-width:-0,635cm;\">●</span><a href=\"https://support.google.com/googleplay/answer/2476088?hl=pt-BR\" class=\"Internet_20_link\"><span class=\"T2\">https://support.google.com/googleplay/answer/2476088?hl=pt-BR</span></a><span class=\"odfLiEnd\"/>&#160;</p></li></ul><p class=\"P1\">&#160;</p><p class=\"P1\">Após o período de teste de 30 dias o plano não poderá ser cancelado, você poderá apenas cancelar a recorrência do plano, que se renova depois de 12 meses.</p><p class=\"P5\"><a name=\"_wyboysv6oper\"/></p><p class=\"P5\"><a name=\"_t60rn213f6d\"/>7.História</p><p class=\"P4\"><a name=\"_q2fe98nz50n7\"/>O que é o Cyrerex?</p><p class=\"P1\">Uma grande e descontraída sala de aula - isso é o que nós, bem resumidamente, somos.</p><p class=\"P1\">&#160;</p><p class=\"P1\">Cyrerex é a palavra de ordem que passa por todos os setores da empresa. No início uma câmera, um tripé, Paulo Andrade, sua didática, suas ideias e sua vontade de ministrar aulas em escalas cada vez maiores. Surge então o Cyrerex, em 2011.</p><p class=\"P1\">&#160;</p><p class=\"P1\">Trabalhamos dia a dia para que estudantes de todo o Brasil, que estão em busca de reforço para o Ensino Médio e almejam prestar vestibular, tenham ao seu alcance um conteúdo de qualidade preparado por uma equipe inteiramente comprometida. Visamos, principalmente, a satisfação dos nossos alunos e, claro, os resultados.</p><p class=\"P1\">&#160;</p><p class=\"P4\"><a name=\"_8taeukcnn831\"/>Quem são os professores do Cyrerex?</p><p class=\"P1\">Nós contamos com um time de professores incrível! São os mesmos dos melhores cursinhos e colégios do Rio de Janeiro :D</p><p class=\"P4\"><a name=\"_bc514uxlfqt\"/>Quero fazer parte dessa equipe!</p><p class=\"P1\">Que notícia maravilhosa! Ficamos muito contentes em saber que você deseja trabalhar conosco. </p><p class=\"P1\">&#160;</p><p class=\"P1\">Fique de olho nas nossas oportunidades aqui: <a href=\"https://www.99jobs.com/cyrerex/jobs\" class=\"Internet_20_link\"><span class=\"T2\">https://www.99jobs.com/cyrerex/jobs</span></a>! </p><p class=\"P1\">É só se candidatar a vaga relacionada ao seu perfil e aguardar o processo seletivo :)</p><p class=\"P1\">&#160;</p><p class=\"P1\">&#160;</p>" +
                "</body>";

        // fromHtml with a flags argument exists only from API level 24; older devices fall back to
        // the one-argument form. The two paths space blocks differently. COMPACT separates block
        // elements such as each p with a single newline, while the legacy form puts a blank line
        // between paragraphs, so the same string looks looser on older devices. Each paragraph
        // that holds only a non-breaking space adds one further visible gap in either mode.
        if(Build.VERSION.SDK_INT >= 24)
            help_tv.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
        else
            help_tv.setText(Html.fromHtml(htmlText));

        // LinkMovementMethod turns taps on link spans into clicks, which open the URL through an
        // ACTION_VIEW intent. Without it, the links are drawn as underlined text but do nothing
        // when tapped.
        help_tv.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the typeface of this label and the next is set; whatever text they show is left as
        // the layout defines it.
        TextView question_help_tv = (TextView) findViewById(R.id.question_help_tv);
        question_help_tv.setTypeface(circularStdBook);

        TextView talk_to_us_tv = (TextView) findViewById(R.id.talk_to_us_tv);
        talk_to_us_tv.setTypeface(circularStdBook);

        // The whole row is the tap target. setOnClickListener also marks the LinearLayout
        // clickable, so it responds even if the layout did not declare it clickable.
        LinearLayout email_help_ll = (LinearLayout) findViewById(R.id.email_help_ll);
        // The anonymous listener keeps an implicit reference to the enclosing activity, which it
        // needs for getResources, getPackageManager and startActivity.
        email_help_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the candidates to apps that handle mailto
                // links. ACTION_SEND would instead offer every app that accepts shared content.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // The URI carries only the scheme; the recipient is supplied through the extra
                // below instead.
                intent.setData(Uri.parse("mailto:"));

                // EXTRA_EMAIL must be a String array even for one address, because receivers read
                // it as an array, and a plain String under this key is not returned as one. Both
                // resource strings are read at tap time, so localized values follow the current
                // locale.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.help_ui_email_address)});
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.help_ui_email_subject));

                // resolveActivity returns null when no installed app handles this intent. Checking
                // first avoids the ActivityNotFoundException that startActivity would throw, but
                // in that case the tap does nothing and the user sees no message.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Opens the mail app on top of this screen. The help activity stays on the
                    // back stack, so leaving the composer returns here.
                    startActivity(intent);
                }
            }
        });
    }
}
