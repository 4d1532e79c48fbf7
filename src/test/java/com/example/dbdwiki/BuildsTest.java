/*
 * Robolectric tests of the builds screens, run against the backend that App.start points the app
 * to. Each test starts a fresh MainActivity with no logged-in user. A test then either logs in
 * through the real register and login screens, or sets LoginFragment.idUsuario directly to skip
 * them. Builds are created through the two-step create screens or saved straight through App.post.
 * Results are checked on screen and, for saves and deletes, by reading the backend with App.get;
 * the helpers wait on the main looper until network answers arrive.
 */
package com.example.dbdwiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.dbdwiki.ui.builds.BuildsFragment;
import com.example.dbdwiki.ui.login.LoginFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Builds, with the catalogue of stubs/catalogo.txt. */
@RunWith(RobolectricTestRunner.class)
public class BuildsTest {

    /**
     * Survivor perk names in catalogue order, so ids 101 to 109 map onto them; e.g. 101 is Paso
     * Sereno and 109 is Pulso Tranquilo, as the my-builds tests assert.
     */
    private static final Set<String> PERKS_SUPERVIVIENTE = new HashSet<>(Arrays.asList("Paso Sereno", "Manos Firmes",
            "Eco Lejano", "Segunda Piel", "Lámpara Interior", "Nudo Marinero", "Hilo de Voz", "Mapa Mental", "Pulso Tranquilo"));
    /**
     * Killer perk names for ids 201 to 206, e.g. 201 is Bronce Agrietado and 206 is Trama Cerrada;
     * the randomizer's killer draws must come from this set.
     */
    private static final Set<String> PERKS_ASESINO = new HashSet<>(Arrays.asList("Bronce Agrietado", "Torre Vigía",
            "Eco del Badajo", "Hebra Tensa", "Nudo Ciego", "Trama Cerrada"));

    private MainActivity activity;

    @Before
    public void setUp() {
        // idUsuario is static and survives between tests in one JVM, so a login left over from an
        // earlier test would skip the login redirect.
        LoginFragment.idUsuario = null;
        activity = App.start();
    }

    private int pantallaDeBuilds() {
        // Reads the destination of the nested bottom navigation host, not of the main one, because
        // the three builds screens live inside it.
        return Navigation.findNavController(activity, R.id.bottomNavHost).getCurrentDestination().getId();
    }

    private void menuInferior(int item) {
        // Bottom menu items share their ids with the destinations they open, so the same id serves
        // both for clicking and for asserting.
        App.click(activity, item);
    }

    private RecyclerView lista(int id) {
        RecyclerView rv = activity.findViewById(id);
        // Waits until at least one row is attached; a list that stays empty fails the wait after
        // ten seconds.
        App.waitFor("the rows", () -> rv.getChildCount() > 0);
        return rv;
    }

    /** The row at a position of a list, scrolled into view. */
    private static View fila(RecyclerView rv, int posicion) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list scrolls first and the looper runs the layout.
        rv.scrollToPosition(posicion);
        App.idle();
        return rv.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /**
     * Saves a build straight through the backend, with the four perk ids sent as strings. Exactly
     * four ids must be passed, e.g. 101, 102, 103, 104 give perk1 "101" to perk4 "104". A non-null
     * answer means the backend did not return an error.
     */
    private void guardar(String usuario, String nombre, String tipo, int... perks) {
        assertNotNull(App.post("ws/android/builds/guardar2", "{\"nomUsu\":\"" + usuario + "\",\"nomBu\":\"" + nombre
                + "\",\"desBu\":\"d\",\"tipo\":\"" + tipo + "\",\"perk1\":\"" + perks[0] + "\",\"perk2\":\"" + perks[1]
                + "\",\"perk3\":\"" + perks[2] + "\",\"perk4\":\"" + perks[3] + "\"}"));
    }

    @Test
    public void bottomMenuSwitchesBetweenMyBuildsCreateAndRandomizer() {
        // Logs in first, because opening builds without a user ends on the login screen.
        App.loggedIn(activity);
        App.drawer(activity, R.id.nav_builds);
        // Opening builds from the drawer must select the My builds item and show its destination.
        assertEquals(R.id.isBuildsFragment, ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationViewMenu)).getSelectedItemId());
        assertEquals(R.id.isBuildsFragment, pantallaDeBuilds());

        menuInferior(R.id.crearFragment);
        assertEquals(R.id.crearFragment, pantallaDeBuilds());
        menuInferior(R.id.randomizerFragment);
        assertEquals(R.id.randomizerFragment, pantallaDeBuilds());
        menuInferior(R.id.isBuildsFragment);
        assertEquals(R.id.isBuildsFragment, pantallaDeBuilds());
    }

    /** Creates a build through both steps, tapping the first four perks, and checks step two. */
    private void crear(String usuario, int pestana, int nombre, int descripcion, int siguiente, int usuarioPaso2,
                       int nombrePaso2, int descripcionPaso2, int perks, int[] campos, int terminar, String[] ids) {
        // Always starts from the drawer, so crear also works when the previous step left the app
        // on another builds screen.
        App.drawer(activity, R.id.nav_builds);
        menuInferior(R.id.crearFragment);
        // Tab 0 is the survivor form and tab 1 the killer form; the id arguments must belong to
        // the same side.
        App.tab(activity, R.id.tabLayoutCrear, pestana);
        App.type(activity, nombre, "Build de " + usuario);
        App.type(activity, descripcion, "Para probar");
        App.click(activity, siguiente);

        // Step two counts as loaded once its user field shows the user; name and description must
        // then carry over from step one unchanged.
        App.waitFor("step two", () -> usuario.equals(App.text(activity, usuarioPaso2)));
        assertEquals("Build de " + usuario, App.text(activity, nombrePaso2));
        assertEquals("Para probar", App.text(activity, descripcionPaso2));
        RecyclerView rv = lista(perks);
        // Finishing stays disabled until all four slots are filled. Tapping row i fills slot i
        // with that perk's id, e.g. rows 0 to 3 give "101" to "104".
        for (int i = 0; i < 4; i++) {
            assertFalse(activity.findViewById(terminar).isEnabled());
            fila(rv, i).performClick();
            App.idle();
            assertEquals(ids[i], App.text(activity, campos[i]));
        }
        // After the fourth tap, finishing becomes enabled; clicking it sends the save.
        assertTrue(activity.findViewById(terminar).isEnabled());
        App.click(activity, terminar);
    }

    private void guardada() {
        // A saved build ends on the builds list screen of the main host.
        App.waitFor("the builds screen", () -> App.screen(activity) instanceof BuildsFragment);
    }

    /** The save failed: its dialog is gone, the user is told, and step two stays. */
    private void noGuardada() {
        // Both parts must hold together: the progress dialog closed and the failure snackbar
        // showing.
        App.waitFor("the failure", () -> !App.loading() && "No se ha podido guardar la build.".equals(App.snackbar(activity)));
        // Step two stays, so the user keeps what was entered.
        assertFalse(App.screen(activity) instanceof BuildsFragment);
    }

    /**
     * Step two's slots for survivor perk ids, in slot order.
     */
    private static final int[] CAMPOS_SUPERVIVIENTE = {R.id.txtCrearPerk1, R.id.txtCrearPerk2, R.id.txtCrearPerk3, R.id.txtCrearPerk4};
    /**
     * The same four slots on the killer side.
     */
    private static final int[] CAMPOS_ASESINO = {R.id.txtCrearPerk1K, R.id.txtCrearPerk2K, R.id.txtCrearPerk3K, R.id.txtCrearPerk4K};

    @Test
    public void createsASurvivorAndAKillerBuild() {
        String usuario = App.loggedIn(activity);
        crear(usuario, 0, R.id.txtNombreBuild, R.id.txtDescripcionBuild, R.id.btnSiguiente, R.id.nombreUsuario,
                R.id.nomBuildGu, R.id.desBuildGu, R.id.rvPerksBuildsSurvi, CAMPOS_SUPERVIVIENTE,
                R.id.btnCrearBuild, new String[] {"101", "102", "103", "104"});
        guardada();
        // Confirms the save on the backend by finding the build's name in the user's survivor
        // builds JSON.
        assertTrue(App.get("ws/android/builds/usuario/supervivientes/" + usuario).contains("\"nombreBuild\":\"Build de " + usuario));

        crear(usuario, 1, R.id.txtNombreBuildK, R.id.txtDescripcionBuildK, R.id.btnSiguienteK, R.id.nombreUsuarioK,
                R.id.nomBuildGuK, R.id.desBuildGuK, R.id.rvPerksBuildsKiller, CAMPOS_ASESINO,
                R.id.btnCrearBuildK, new String[] {"201", "202", "203", "204"});
        guardada();
        // The killer build must land in the killers' list, not the survivors'.
        assertTrue(App.get("ws/android/builds/usuario/asesinos/" + usuario).contains("\"nombreBuild\":\"Build de " + usuario));
    }

    @Test
    public void aRefusedOrFailedSaveStaysOnStepTwoAndSaysSo() {
        // Without a user, opening builds lands on the login screen; the id is then set directly,
        // without an account existing.
        App.drawer(activity, R.id.nav_builds);
        App.waitFor("the login screen", () -> App.screen(activity) instanceof LoginFragment);
        // The backend has no such user, so it refuses the survivor build.
        LoginFragment.idUsuario = "sin_cuenta";
        // The first failure comes from the backend refusing an unknown user.
        crear("sin_cuenta", 0, R.id.txtNombreBuild, R.id.txtDescripcionBuild, R.id.btnSiguiente, R.id.nombreUsuario,
                R.id.nomBuildGu, R.id.desBuildGu, R.id.rvPerksBuildsSurvi, CAMPOS_SUPERVIVIENTE,
                R.id.btnCrearBuild, new String[] {"101", "102", "103", "104"});
        noGuardada();
        // A snackbar queued behind another is only weakly held, so the first message goes first.
        App.waitFor("the message to go", () -> App.snackbar(activity) == null);

        // The second failure comes from the network. offline only affects screens created from
        // then on, so it must be switched on before crear opens step two.
        App.offline(true);
        crear("sin_cuenta", 1, R.id.txtNombreBuildK, R.id.txtDescripcionBuildK, R.id.btnSiguienteK, R.id.nombreUsuarioK,
                R.id.nomBuildGuK, R.id.desBuildGuK, R.id.rvPerksBuildsKiller, CAMPOS_ASESINO,
                R.id.btnCrearBuildK, new String[] {"201", "202", "203", "204"});
        // The step-two screen already holds the service pointing at the empty port, so switching
        // back now still lets this save fail while later screens reach the backend.
        App.offline(false);
        noGuardada();
    }

    @Test
    public void killerPerkSlotsShowNamesInOrderAndWrapOnTheFifthTap() {
        App.drawer(activity, R.id.nav_builds);
        App.waitFor("the login screen", () -> App.screen(activity) instanceof LoginFragment);
        // Any non-null id gets past the login redirect; this test never saves, so no account is
        // needed.
        LoginFragment.idUsuario = "alguien";
        App.drawer(activity, R.id.nav_builds);
        menuInferior(R.id.crearFragment);
        App.tab(activity, R.id.tabLayoutCrear, 1);
        App.type(activity, R.id.txtNombreBuildK, "n");
        App.type(activity, R.id.txtDescripcionBuildK, "d");
        App.click(activity, R.id.btnSiguienteK);
        RecyclerView rv = lista(R.id.rvPerksBuildsKiller);

        // Step two's killer boxes that show perk names, one per slot.
        int[] cajas = {R.id.txtPerkSurvi1K, R.id.txtPerkSurvi2K, R.id.txtPerkSurvi3K, R.id.txtPerkSurvi4K};
        // Five taps on rows 0 to 4 go to slots i % 4, so the fifth tap (i = 4) wraps onto the
        // first slot.
        for (int i = 0; i < 5; i++) {
            View fila = fila(rv, i);
            fila.findViewById(R.id.cardBackKiller).performClick();
            App.idle();
            // Each box must show the name printed on the tapped row.
            assertEquals(App.text(fila, R.id.nombreBuildsSurviPerkK), App.text(fila, cajas[i % 4]));
        }
        // After the wrap, slot 1 holds 205, the fifth row's id, in place of 201; slots 2 and 4
        // keep 202 and 204.
        assertEquals("205", App.text(activity, R.id.txtCrearPerk1K));
        assertEquals("202", App.text(activity, R.id.txtCrearPerk2K));
        assertEquals("204", App.text(activity, R.id.txtCrearPerk4K));
    }

    @Test
    public void stepOneEnablesNextOnlyWithinItsLimits() {
        // Here the id is set before the first visit, so the drawer opens builds directly without
        // the login screen.
        LoginFragment.idUsuario = "alguien";
        App.drawer(activity, R.id.nav_builds);
        menuInferior(R.id.crearFragment);
        View siguiente = activity.findViewById(R.id.btnSiguiente);
        // The limits are 1 to 55 characters for the name and 1 to 200 for the description; Next is
        // enabled only when both fields are inside them.
        App.type(activity, R.id.txtNombreBuild, "n".repeat(55));
        App.type(activity, R.id.txtDescripcionBuild, "d".repeat(200));
        assertTrue(siguiente.isEnabled());
        // 201 characters of description disable Next, even though the name is still valid.
        App.type(activity, R.id.txtDescripcionBuild, "d".repeat(201));
        assertFalse(siguiente.isEnabled());
        App.type(activity, R.id.txtDescripcionBuild, "");
        assertFalse(siguiente.isEnabled());
        App.type(activity, R.id.txtDescripcionBuild, "d");
        assertTrue(siguiente.isEnabled());
        // 56 characters of name disable Next again, with the description valid at one character.
        App.type(activity, R.id.txtNombreBuild, "n".repeat(56));
        assertFalse(siguiente.isEnabled());
        App.type(activity, R.id.txtNombreBuild, "");
        assertFalse(siguiente.isEnabled());
    }

    @Test
    public void myBuildsListEachBuildWithItsOwnFourPerks() {
        String usuario = App.loggedIn(activity);
        // Two survivor builds and one killer build, each with perks in a different order, so a row
        // that shows another row's perks would fail.
        guardar(usuario, "Sigilo", "Superviviente", 101, 102, 103, 104);
        guardar(usuario, "Apoyo", "Superviviente", 109, 108, 107, 106);
        guardar(usuario, "Presion", "Asesino", 206, 205, 204, 203);
        App.drawer(activity, R.id.nav_builds);

        RecyclerView survis = lista(R.id.rvMisBuildSurvi);
        // Rows can appear before both builds are loaded, so the test waits for the adapter's
        // count.
        App.waitFor("both builds", () -> survis.getAdapter().getItemCount() == 2);
        View sigilo = fila(survis, 0);
        View apoyo = fila(survis, 1);
        assertEquals("Sigilo", App.text(sigilo, R.id.nomBuildSurvi));
        assertEquals(Arrays.asList("Paso Sereno", "Manos Firmes", "Eco Lejano", "Segunda Piel"),
                Arrays.asList(App.text(sigilo, R.id.nombreMisb1), App.text(sigilo, R.id.nombreMisb2), App.text(sigilo, R.id.nombreMisb3), App.text(sigilo, R.id.nombreMisb4)));
        assertEquals("Apoyo", App.text(apoyo, R.id.nomBuildSurvi));
        // Ids 109, 108, 107 and 106 map to these names in this order, showing that the slot order
        // is kept rather than sorted.
        assertEquals(Arrays.asList("Pulso Tranquilo", "Mapa Mental", "Hilo de Voz", "Nudo Marinero"),
                Arrays.asList(App.text(apoyo, R.id.nombreMisb1), App.text(apoyo, R.id.nombreMisb2), App.text(apoyo, R.id.nombreMisb3), App.text(apoyo, R.id.nombreMisb4)));
        // Pictures load asynchronously through Glide; the last slot of the second row must get
        // one.
        App.waitFor("the pictures", () -> ((ImageView) apoyo.findViewById(R.id.imagenMisb4)).getDrawable() != null);

        App.tab(activity, R.id.tabLayoutMB, 1);
        // The killer tab holds a single build, so its first attached child is that build.
        View presion = lista(R.id.rvMisBuildKiller).getChildAt(0);
        assertEquals("Presion", App.text(presion, R.id.nomBuildKiller));
        assertEquals(Arrays.asList("Trama Cerrada", "Nudo Ciego", "Hebra Tensa", "Eco del Badajo"),
                Arrays.asList(App.text(presion, R.id.nombreMisb1K), App.text(presion, R.id.nombreMisb2K), App.text(presion, R.id.nombreMisb3K), App.text(presion, R.id.nombreMisb4K)));
    }

    @Test
    public void myBuildsRowsKeepTheirOwnPerksWhenScrolledBackTo() {
        String usuario = App.loggedIn(activity);
        // Perk ids per build i are 101+i, 102+i, 101+(i+2)%9 and 101+(i+3)%9; e.g. i = 7 gives
        // 108, 109, 101 and 102, and i = 0 gives 101 to 104.
        for (int i = 0; i < 8; i++) {
            guardar(usuario, "Build " + i, "Superviviente", 101 + i, 102 + i, 101 + (i + 2) % 9, 101 + (i + 3) % 9);
        }
        App.drawer(activity, R.id.nav_builds);
        RecyclerView survis = lista(R.id.rvMisBuildSurvi);
        App.waitFor("all builds", () -> survis.getAdapter().getItemCount() == 8);

        // The list shows one row at a time, so rows are bound out of order and bound again.
        assertEquals("Mapa Mental", App.text(fila(survis, 7), R.id.nombreMisb1));
        // Binding rows 6 down to 1 makes the list reuse views, so the view later bound for row 0
        // may have shown another build.
        for (int i = 6; i > 0; i--) {
            fila(survis, i);
        }
        View primera = fila(survis, 0);
        // Row 0 must show build 0's own name and perks, not those of the view it reused.
        assertEquals("Build 0", App.text(primera, R.id.nomBuildSurvi));
        assertEquals(Arrays.asList("Paso Sereno", "Manos Firmes", "Eco Lejano", "Segunda Piel"),
                Arrays.asList(App.text(primera, R.id.nombreMisb1), App.text(primera, R.id.nombreMisb2), App.text(primera, R.id.nombreMisb3), App.text(primera, R.id.nombreMisb4)));
    }

    @Test
    public void myBuildsWithoutUserGoToLogin() {
        App.drawer(activity, R.id.nav_builds);
        // No user is logged in, so opening builds must end on the login screen.
        App.waitFor("the login screen", () -> App.screen(activity) instanceof LoginFragment);
    }

    @Test
    public void deletingABuildRemovesItAndReloadsTheList() {
        String usuario = App.loggedIn(activity);
        guardar(usuario, "Sigilo", "Superviviente", 101, 102, 103, 104);
        guardar(usuario, "Apoyo", "Superviviente", 109, 108, 107, 106);
        App.drawer(activity, R.id.nav_builds);
        RecyclerView survis = lista(R.id.rvMisBuildSurvi);
        App.waitFor("both builds", () -> survis.getAdapter().getItemCount() == 2);

        // Deletes the first row, Sigilo.
        fila(survis, 0).findViewById(R.id.btnBorrarBuildSurvi).performClick();

        // The list reloads: one build is left, and the attached row is Apoyo.
        App.waitFor("the list without it", () -> survis.getAdapter().getItemCount() == 1 && "Apoyo".equals(App.text(survis.getChildAt(0), R.id.nomBuildSurvi)));
        assertFalse(App.get("ws/android/builds/usuario/supervivientes/" + usuario).contains("Sigilo"));

        // The last one, and the killers' tab, which has none: the backend answers no builds.
        fila(survis, 0).findViewById(R.id.btnBorrarBuildSurvi).performClick();
        // After the last delete, both the adapter count and the attached rows must reach zero, so
        // no leftover row still shows.
        App.waitFor("the empty list", () -> survis.getAdapter().getItemCount() == 0 && survis.getChildCount() == 0);
        App.tab(activity, R.id.tabLayoutMB, 1);
        RecyclerView killers = activity.findViewById(R.id.rvMisBuildKiller);
        // The killers' adapter may not exist until its load answers, so the wait also covers a
        // null adapter.
        App.waitFor("the killers' empty list", () -> killers.getAdapter() != null && killers.getAdapter().getItemCount() == 0);
    }

    /** Waits for four different perks of one side, each with its picture, and gives their names. */
    private Set<String> cuatroPerks(int[] imagenes, int[] textos, Set<String> lado) {
        // A slot counts only once it has both a picture and a non-empty name.
        App.waitFor("four perks", () -> {
            for (int i = 0; i < 4; i++) {
                if (((ImageView) activity.findViewById(imagenes[i])).getDrawable() == null || App.text(activity, textos[i]).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        Set<String> nombres = new HashSet<>();
        for (int texto : textos) {
            nombres.add(App.text(activity, texto));
        }
        // The four names must be different, so a draw that repeats a perk fails.
        assertEquals(4, nombres.size());
        // Every name must belong to the side being checked, e.g. no killer perk may appear on the
        // survivor tab.
        assertTrue(lado.containsAll(nombres));
        return nombres;
    }

    /**
     * Calls the SwipeRefreshLayout's listener directly through its private field, as a pull to
     * refresh would, without simulating the gesture.
     */
    private void deslizar(int id) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(id))).onRefresh();
    }

    @Test
    public void randomizerShowsFourPerksOfEachSideAndDrawsAgainOnRefresh() throws Exception {
        App.drawer(activity, R.id.nav_builds);
        App.waitFor("the login screen", () -> App.screen(activity) instanceof LoginFragment);
        LoginFragment.idUsuario = "alguien";
        App.drawer(activity, R.id.nav_builds);
        menuInferior(R.id.randomizerFragment);
        int[] imagenes = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};
        int[] textos = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};
        cuatroPerks(imagenes, textos, PERKS_SUPERVIVIENTE);

        // Clearing the names means the next wait can only pass after the refresh has written a new
        // draw.
        for (int texto : textos) {
            App.type(activity, texto, "");
        }
        deslizar(R.id.refreshLayout);
        cuatroPerks(imagenes, textos, PERKS_SUPERVIVIENTE);

        // Tab 1 is the killer randomizer, with its own image and text views.
        App.tab(activity, R.id.tabLayoutRandom, 1);
        cuatroPerks(new int[] {R.id.imageView11, R.id.imageView21, R.id.imageView31, R.id.imageView41},
                new int[] {R.id.text11, R.id.text21, R.id.text31, R.id.text41}, PERKS_ASESINO);
    }
}
