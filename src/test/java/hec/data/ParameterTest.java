package hec.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import mil.army.usace.hec.metadata.resourceservices.ParameterLookup;
import org.junit.jupiter.api.Test;

class ParameterTest {

    @Test
    void unknownParameterThrows() {
        assertEquals(Parameter.PARAMID_FLOW, new Parameter("FLOW-DIF").getParameterId());
        assertThrows(DataSetIllegalArgumentException.class, () -> new Parameter("Ecovalue"));
        assertThrows(mil.army.usace.hec.metadata.DataSetIllegalArgumentException.class,
                () -> new mil.army.usace.hec.metadata.Parameter("FREQ-FLOW"));
        assertEquals(-1, ParameterLookup.getBaseParameterIndex("Depth"));
    }
}
