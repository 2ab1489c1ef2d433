<?xml version="1.0" encoding="UTF-8"?>
<MiretraAgentNetwork CoreVersion="1.0.0.0" SDKVersion="1.0.0.0" locale="en_US">
  <MiretraAgentNetworkDefaults>
    <FileEncoding>UTF-8</FileEncoding>
    <CommonWords>a, an, the, please</CommonWords>
  </MiretraAgentNetworkDefaults>
  <MiretraAgentNetworkAgentList>
    <Agent>
      <Properties>
        <Address><Properties><Name>Interaction</Name><ClassName>com.miretra.core.agents.InteractionAgent</ClassName><DomainName>weather</DomainName></Properties></Address>
      </Properties>
      <ListensTo>
        <Listen name="Weather" className="com.miretra.core.agents.AASAPAgent" domainName="weather" message="com.miretra.core.messages.StandardMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>Weather</Name><ClassName>com.miretra.core.agents.AASAPAgent</ClassName><DomainName>weather</DomainName></Properties></Address>
        <Policies>WEATHER: 'weather' &amp; City {action: '&lt;weather&gt;', City, '&lt;/weather&gt;'};
</Policies>
      </Properties>
      <ListensTo>
        <Listen name="Interaction" className="com.miretra.core.agents.InteractionAgent" domainName="weather" message="com.miretra.core.messages.InitiateInterpretationMessage"/>
        <Listen name="City" className="com.miretra.liveInterpretation.LiveInterpretationAgent" domainName="weather" message="com.miretra.core.messages.ClaimMessage"/>
        <Listen name="City" className="com.miretra.liveInterpretation.LiveInterpretationAgent" domainName="weather" message="com.miretra.core.messages.NoClaimMessage"/>
        <Listen name="City" className="com.miretra.liveInterpretation.LiveInterpretationAgent" domainName="weather" message="com.miretra.core.messages.ActuationMessage"/>
      </ListensTo>
    </Agent>
    <Agent>
      <Properties>
        <Address><Properties><Name>City</Name><ClassName>com.miretra.liveInterpretation.LiveInterpretationAgent</ClassName><DomainName>weather</DomainName></Properties></Address>
        <Matchers class="java.util.ArrayList">
          <Item class="com.miretra.liveInterpretation.CacheLiveInterpretationMatcher">
            <Properties>
              <MatcherName>city</MatcherName>
              <MatchType>1</MatchType>
              <LiveInterpretationDefintionStore>
                <Properties>
                  <SearchFields><Item class="java.lang.String">name</Item></SearchFields>
                  <Definitions>
                    <Item class="com.miretra.liveInterpretation.LiveInterpretationDefintionStore$FieldDefinition">
                      <Properties><ReturnField>name</ReturnField><IndexField>name</IndexField><Data>Paris, New York, San Francisco</Data></Properties>
                    </Item>
                    <Item class="com.miretra.liveInterpretation.LiveInterpretationDefintionStore$FieldDefinition">
                      <Properties><ReturnField>country</ReturnField><IndexField>country</IndexField><Data>France, USA, USA</Data></Properties>
                    </Item>
                  </Definitions>
                </Properties>
              </LiveInterpretationDefintionStore>
            </Properties>
          </Item>
        </Matchers>
      </Properties>
      <ListensTo>
        <Listen name="Weather" className="com.miretra.core.agents.AASAPAgent" domainName="weather" message="com.miretra.core.messages.InterpretItMessage"/>
        <Listen name="Weather" className="com.miretra.core.agents.AASAPAgent" domainName="weather" message="com.miretra.core.messages.DelegationMessage"/>
      </ListensTo>
    </Agent>
  </MiretraAgentNetworkAgentList>
  <SelectedMessagesToDisplay/>
</MiretraAgentNetwork>
