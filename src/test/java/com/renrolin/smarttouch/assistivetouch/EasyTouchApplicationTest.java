/*
 * Checks that a favorites list, once saved and loaded again, keeps its slots in order. An
 * installed app's item keeps its package and a null slot stays null. A shared action item comes
 * back as the very same constant, and an app that is no longer installed becomes the
 * empty-favorite item.
 */
package com.renrolin.smarttouch.assistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import unnamed.ActionIds;
import unnamed.ActionItem;

@RunWith(RobolectricTestRunner.class)
public class EasyTouchApplicationTest {
    @Test
    public void storedListKeepsSlotsAndAppsAndEmptiesAnUninstalledApp() {
        EasyTouchServiceTest.installNotes();
        EasyTouchApplication app = (EasyTouchApplication) Host.app();
        List<ActionItem> favorites = app.getFavoriteList();
        app.saveActionList("list_favor", Arrays.asList(new ActionItem(2000, "Notes", null, 1, "com.example.notes"),
                null, ActionIds.WIFI, new ActionItem(2000, "Gone", null, 1, "com.example.gone")));
        app.loadSettings();
        // loadSettings refills the list object it already holds rather than replacing it, which
        // assertSame proves.
        assertSame(favorites, app.getFavoriteList());
        assertEquals(4, favorites.size());
        assertEquals("com.example.notes", favorites.get(0).getPackageName());
        assertNull(favorites.get(1));
        assertSame(ActionIds.WIFI, favorites.get(2));
        assertSame(ActionIds.EMPTY_FAVORITE, favorites.get(3));
    }
}
