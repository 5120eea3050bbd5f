/*
 * Connects an NVR record stored in the database through DeviceHelper and checks two things: the
 * DeviceEvents that an Events listener collects from the default EventBus, and the IpCamera rows
 * left behind. The assertions run straight after connectDevice returns, with no waiting, so the
 * tests rely on every event being posted during that call.
 */
package com.dalverix.mvms.utils;

import static com.dalverix.mvms.AppFlow.startServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Connecting a stored device through DeviceHelper, as the device form and the app's start do:
 * the connect result and the device information come back as DeviceEvent 1 and 2, and an NVR's
 * channels are stored as IpCamera rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelperTest {

    /** Receives the DeviceEvents as a screen does. */
    public static class Events {
        /**
         * Events are kept in arrival order, so the tests can check which event came first.
         */
        public final List<DeviceEvent> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(DeviceEvent event) {
            seen.add(event);
        }
    }

    private final Events events = new Events();

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * The listener is registered only after startServices, so events posted while the services
     * start are not collected.
     */
    private Device addNvr(String password) {
        startServices();
        EventBus.getDefault().register(events);
        Device device = new Device(null, "Office", 3, "127.0.0.1", 8000, "admin", password, "", "", false, 0, "", "", "");
        device.setIsAddDevice(true);
        // The test reads getId() from this same object afterwards, so it relies on addDevice
        // filling in the new row's id on the object passed in.
        DeviceMagDao.addDevice(device);
        return device;
    }

    @Test
    public void connectingAnNvrStoresItsChannels() {
        Device nvr = addNvr("nvr12345");
        int id = nvr.getId().intValue();
        DeviceHelper.getInstance().connectDevice(id, 0);

        // Exactly two events are expected: the connect result at index 0, followed by the device
        // information at index 1.
        assertEquals(2, events.seen.size());
        DeviceEvent connected = events.seen.get(0);
        assertEquals(DeviceEvent.EVENT_CONNECT_DEVICE, connected.eventType);
        assertEquals(0, connected.result);
        assertEquals(id, connected.devId);
        assertTrue(connected.device.getIsConnect());
        assertEquals(DeviceEvent.EVENT_GET_DEVICE_INFORMATION, events.seen.get(1).eventType);
        // The model comes from the stored row, so this checks that the device information was
        // written to the database.
        assertEquals("DXN-5008", DeviceMagDao.getDevice(id).getModel());
        List<String> names = new ArrayList<>();
        for (IpCamera camera : IpCameraMagDao.getIpCameras(id)) {
            names.add(camera.getChanId() + " " + camera.getName());
        }
        // The channel ids run from 0 to 3, in the order getIpCameras returns them.
        assertEquals(List.of("0 Gate", "1 Yard", "2 Hall", "3 Garage"), names);

        // Connecting again replaces the channel rows rather than adding to them.
        DeviceHelper.getInstance().connectDevice(id, 0);
        assertEquals(4, IpCameraMagDao.getIpCamerasCount(id));
    }

    @Test
    public void wrongPasswordPostsTheErrorAndStoresNoChannels() {
        Device nvr = addNvr("wrong");
        int id = nvr.getId().intValue();
        DeviceHelper.getInstance().connectDevice(id, 0);

        // A refused connect posts only the connect event; no device-information event follows it.
        assertEquals(1, events.seen.size());
        DeviceEvent failed = events.seen.get(0);
        assertEquals(DeviceEvent.EVENT_CONNECT_DEVICE, failed.eventType);
        // The test expects this exact result code for the wrong password.
        assertEquals(-1203, failed.result);
        assertFalse(failed.device.getIsConnect());
        assertEquals(0, IpCameraMagDao.getIpCamerasCount(id));
    }
}
